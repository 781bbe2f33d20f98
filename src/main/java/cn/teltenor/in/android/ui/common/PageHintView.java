/*
 * Full-size view that shows an icon and a message for empty or error states; it starts hidden, and
 * each show method makes it visible. The context must be an Activity, because it is cast to one
 * for inflating, for the login check and for the transition. After setIntent, tapping the icon
 * starts that intent, but only when the login check passes.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.tools.ErrorTools;

/**
 * 页面空或错误描述提示，参照PageLoadingView
 */
public class PageHintView extends LinearLayout implements View.OnClickListener {

    private ImageView mIcon;
    private TextView mText;

    private Intent mClickIntent;

    public PageHintView(Context context) {
        super(context);

        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_page_error, this);

        // Fills its parent in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);

        mIcon = (ImageView) findViewById(R.id.error_icon);
        mText = (TextView) findViewById(R.id.error_text);

        // Hidden until show or showEmpty is called.
        setVisibility(View.GONE);
    }

    public void show(Exception ex) {
        mText.setText(ErrorTools.getErrorTextFromException(getContext(), ex));
        setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        showEmpty(R.string.empty_common);
    }

    /**
     * text is a string resource id.
     */
    public void showEmpty(int text) {
        mText.setText(text);
        setVisibility(View.VISIBLE);
    }

    /**
     * Sets the icon first, then the text, and shows the view.
     */
    public void showEmpty(int text, int icon) {
        mIcon.setImageResource(icon);
        showEmpty(text);
    }

    public void setIntent(Intent i) {
        mIcon.setClickable(true);
        mIcon.setOnClickListener(this);
        mClickIntent = i;
    }

    @Override
    public void onClick(View v) {
        // checkLogin is reached only when an intent has been set, and the activity starts only if
        // it returns true; the start is followed by the push-up transition.
        if (mClickIntent != null
                && UserPreference.getInstance(getContext()).checkLogin((Activity) getContext())) {
            getContext().startActivity(mClickIntent);

            // 动画
            ((Activity) getContext()).overridePendingTransition(R.anim.push_up_in,
                    R.anim.push_up_out);
        }
    }
}
