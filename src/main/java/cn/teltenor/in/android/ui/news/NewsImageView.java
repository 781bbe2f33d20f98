/*
 * A compound view of an image with a title and a text line, inflated from its own layout into
 * itself. All three constructors go through init, so the child fields are set however the view is
 * created, and the setters pass straight through to those children.
 */
package cn.teltenor.in.android.ui.news;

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

public class NewsImageView extends RelativeLayout {

    private DisplayImageOptions mDisplayImageOptions;

    private View mViewImageShadow;
    private ImageView mViewImage;
    private TextView mViewTitle;
    private TextView mViewText;

    public NewsImageView(Context context) {
        super(context);
        init();
    }

    public NewsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates with this view as root, so the layout's children become its own and the
        // findViewById calls in setupViews can find them.
        this.inflate(getContext(), R.layout.news_image_view, this);
        mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
        setupViews();
    }

    private void setupViews() {
        mViewImageShadow = findViewById(R.id.new_title_shadow);
        mViewImage = (ImageView) findViewById(R.id.image);
        mViewTitle = (TextView) findViewById(R.id.title);
        mViewText = (TextView) findViewById(R.id.text);
    }

    /**
     * Loads asynchronously through the shared ImageLoader, using the options built in init.
     */
    public void loadImage(String imageUrl) {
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
        // Draws a shadow of radius 1, offset 0 across and 1 down, in the given colour.
        mViewText.setShadowLayer(1, 0, 1, shadowColor);
    }

    /**
     * The text line shows only when there is no image: true hides it and false shows it.
     */
    public void setImageMode(boolean hasImage) {
        mViewText.setVisibility(hasImage ? View.GONE : View.VISIBLE);
    }

    public ImageView getImageView() {
        return mViewImage;
    }
}
