/*
 * Fragment that shows an icon and a message for empty or error pages, consuming every touch on its
 * view. Setters called before the view exists store their values, and onCreateView applies them
 * once it has found the icon and text views; after that, setters update the views directly.
 * setLayout only has an effect before the view is created, and any layout it names needs views
 * with the ids error_icon and error_text.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.tools.ErrorTools;

public class PageHintFragment extends Fragment {

    private int mLayoutResId = R.layout.common_page_error;

    private ImageView mIcon;

    private int mIconRes;

    private TextView mText;

    private String mTextStr;

    private Exception mException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutResId, container, false);

        mIcon = (ImageView) view.findViewById(R.id.error_icon);
        mText = (TextView) view.findViewById(R.id.error_text);

        // Zero means no icon was stored, so the layout's own icon stays.
        if (mIconRes != 0) {
            setIcon(mIconRes);
        }
        if (mTextStr != null) {
            setText(mTextStr);
        }
        // A stored exception is turned into text here, after any stored text, so the error message
        // wins over it.
        if (mException != null) {
            showError(getActivity(), mException);
        }
        // Returning true consumes every touch so views beneath the hint receive none.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    /**
     * 显示错误
     */
    public void showError(Context ctx, Exception ex) {
        // Before the view exists only the exception is kept; ctx is then ignored, and
        // getActivity() is used when the view is created.
        if (mText != null) {
            setText(ErrorTools.getErrorTextFromException(ctx, ex));
        } else {
            mException = ex;
        }
    }

    /**
     * 显示为空
     */
    public void showEmpty(Context ctx, int icon, int text) {
        // Both values go through the setters, so each is applied now or deferred until the view
        // exists.
        setText(ctx, text);
        setIcon(icon);
    }

    public void setText(Context ctx, int text) {
        setText(ctx.getResources().getString(text));
    }

    public void setText(String text) {
        if (mText != null) {
            mText.setText(text);
        } else {
            mTextStr = text;
        }
    }

    public void setIcon(int icon) {
        if (mIcon != null) {
            mIcon.setImageResource(icon);
        } else {
            mIconRes = icon;
        }
    }

    public void setLayout(int layoutResId) {
        mLayoutResId = layoutResId;
    }
}
