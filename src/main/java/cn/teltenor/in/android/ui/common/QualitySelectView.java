/*
 * A three-choice picker for high, middle or low quality, inflated from its own layout. A single
 * shared click listener maps the tapped item's id to the matching ImageFilterAct.Quality value,
 * passes it to the registered listener if there is one, and then hides the whole view. init runs
 * in both constructors in a fixed order: inflate, look up the three items, then attach the
 * listener.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.image.ImageFilterAct;

public class QualitySelectView extends LinearLayout {
    
    private View mViewItemHigh;
    private View mViewItemMid;
    private View mViewItemLow;
    
    private OnQualitySelectedListener mOnQualitySelectedListener = null;
    
    public QualitySelectView(Context context) {
        super(context);
        init();
    }
    
    public QualitySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // Inflates into this view, so the three items become its descendants and the lookups in
        // setupViews can find them.
        inflate(getContext(), R.layout.quality_select_view, this);
        setupViews();
        setupViewsListener();
    }
    
    private void setupViews() {
        mViewItemHigh = findViewById(R.id.high);
        mViewItemMid = findViewById(R.id.mid);
        mViewItemLow = findViewById(R.id.low);
    }
    
    private void setupViewsListener() {
        mViewItemHigh.setOnClickListener(mOnClickListener);
        mViewItemMid.setOnClickListener(mOnClickListener);
        mViewItemLow.setOnClickListener(mOnClickListener);
    }
    
    public void setOnQualitySelectedListener(OnQualitySelectedListener l) {
        mOnQualitySelectedListener = l;
    }
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init attaches it.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            ImageFilterAct.Quality quality = null;
            switch (v.getId()) {
                case R.id.high:
                    quality = ImageFilterAct.Quality.High;
                    break;
                case R.id.mid:
                    quality = ImageFilterAct.Quality.Mid; 
                    break;
                case R.id.low:
                    quality = ImageFilterAct.Quality.Low;
                    break;
            }
            if (mOnQualitySelectedListener != null) {
                mOnQualitySelectedListener.onQualitySelected(quality);
            }
            // Hides even when no listener is set, so any tap on an item dismisses the picker.
            QualitySelectView.this.setVisibility(View.GONE);
        }
    };
    
    public interface OnQualitySelectedListener {
        void onQualitySelected(ImageFilterAct.Quality quality);
    }
}
