/*
 * Compound view for one list tile, showing either an image with a title or a text-only block. init
 * inflates the layout into this view and binds its children. loadImage hands the URL to the
 * universal image loader with a placeholder, and setImageMode chooses which of the two blocks is
 * visible.
 */
package cn.teltenor.in.android.ui.bigcd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CDInfoImageView extends RelativeLayout {
    private View mViewImageContainer;
    private ImageView mViewImage;
    private TextView mViewTitle;
    private TextView mViewText;

    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Unlike the other constructors, this one skips init, so no layout is inflated and the child
     * fields stay null. The setters and loadImage need one of the other constructors.
     */
    public CDInfoImageView(Context context) {
        super(context);
    }

    public CDInfoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CDInfoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Inflates the layout with this view as the parent and attaches it, so findViewById in
        // setupViews can find the children.
        inflate(getContext(), R.layout.news_image_view, this);

        mDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_img_m);

        setupViews();
    }

    private void setupViews() {
        mViewImageContainer = findViewById(R.id.image_container);
        mViewImage = (ImageView) findViewById(R.id.image);
        mViewTitle = (TextView) findViewById(R.id.title);
        mViewText = (TextView) findViewById(R.id.text);
    }

    public void loadImage(String imageUrl) {
        // The loader fills mViewImage asynchronously, using the default_img_m placeholder until
        // the picture arrives.
        ImageLoader.getInstance().displayImage(imageUrl, mViewImage, mDisplayImageOptions,
                new CustomImageLoadingListener());
    }

    public void setTitle(int resId) {
        mViewTitle.setText(resId);
    }

    public void setTitle(CharSequence text) {
        mViewTitle.setText(text);
    }

    public void setText(CharSequence text) {
        mViewText.setText(text);
    }

    public void setTextBackgroundColor(int color) {
        mViewText.setBackgroundColor(color);
    }

    public void setTextShadowLayer(int shadowColor) {
        // Shadow radius 1, horizontal offset 0 and vertical offset 1, in the given colour.
        mViewText.setShadowLayer(1, 0, 1, shadowColor);
    }

    public void setImageMode(boolean hasImage) {
        // Exactly one of the image container and the text block is visible. true shows the image
        // and title, false shows the text only.
        mViewImageContainer.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        mViewText.setVisibility(hasImage ? View.GONE : View.VISIBLE);
    }

    public ImageView getImageView() {
        return mViewImage;
    }
}
