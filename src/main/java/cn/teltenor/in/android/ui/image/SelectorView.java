package cn.teltenor.in.android.ui.image;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.preference.ImagePreference;

/**
 * Upload quality picker shown over the photo in ImageEditAct: the handle shows the current quality,
 * a tap opens the three choices, and a choice is saved as the photo upload quality (0 high, 1
 * middle, 2 low) that ImageEditAct reads when saving.
 */
public class SelectorView extends LinearLayout implements View.OnClickListener {

    private static final int[] QUALITY_TEXTS = { R.string.selector_h, R.string.selector_m, R.string.selector_l };

    private TextView mHandle;
    private View mContent;

    public SelectorView(Activity context) {
        super(context);
        inflate(context, R.layout.widget_selector, this);
        mHandle = (TextView) findViewById(R.id.handle);
        mContent = findViewById(R.id.content);
        mHandle.setOnClickListener(this);
        findViewById(R.id.high).setOnClickListener(this);
        findViewById(R.id.mid).setOnClickListener(this);
        findViewById(R.id.low).setOnClickListener(this);
        mContent.setVisibility(View.GONE);
        updateHandle();
    }

    private void updateHandle() {
        int quality = ImagePreference.getInstance(getContext()).getPhotoUploadQuality();
        mHandle.setText(QUALITY_TEXTS[quality]);
    }

    public void onClick(View v) {
        int quality = 0;
        switch (v.getId()) {
            case R.id.handle:
                mContent.setVisibility(mContent.isShown() ? View.GONE : View.VISIBLE);
                return;
            case R.id.high:
                quality = 0;
                break;
            case R.id.mid:
                quality = 1;
                break;
            case R.id.low:
                quality = 2;
                break;
        }
        ImagePreference.getInstance(getContext()).setPhotoUploadQuality(quality);
        mContent.setVisibility(View.GONE);
        updateHandle();
    }

}
