/*
 * Gallery cell that inflates its layout into itself and toggles the selection overlay; the sample
 * image view is exposed so the caller can load it.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.teltenor.in.android.R;

/**
 * One cell of the filter gallery in ImageFilterAct: the filter's sample image with a border shown
 * over it while the filter is selected.
 */
public class FilterImageView extends FrameLayout {

    private ImageView mFilterImage;
    private View mSelectImage;

    public FilterImageView(Activity context) {
        super(context);
        inflate(context, R.layout.filter_image_view, this);
        mFilterImage = (ImageView) findViewById(R.id.filter_image);
        mSelectImage = findViewById(R.id.select_image);
    }

    public void setFilterSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the overlay's space, so selecting a cell does not
        // change its size.
        mSelectImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getFilterImageView() {
        return mFilterImage;
    }

}
