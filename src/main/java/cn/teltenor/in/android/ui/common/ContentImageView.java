/*
 * Composite view that stacks an inflated layout holding a text label and an image, then places a
 * full-size border view on top of them. Each constructor goes through init, which finds the child
 * views, reads optional XML attributes and applies them through setFullImage, setContent and
 * setImage. setFullImage picks one of two styles by rewriting the image's bottom margin and the
 * label's height, colours and text size. Images come from resources, bitmaps or Universal Image
 * Loader, and the label and the border can each be shown or hidden on demand.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文字图片组件
 */
public class ContentImageView extends RelativeLayout {
    
    /**
     * 是否大图模式
     */
    private boolean mIsFullImage;
    
    /**
     * mViewContainer is the inflated layout and the source of the label and image through
     * findViewById; the cover is a separate sibling added after it.
     */
    private ViewGroup mViewContainer;
    private TextView mViewContent;
    private ImageView mViewImage;
    private ImageView mViewCoverImage;
    
    public ContentImageView(Context context) {
        super(context);
        
        // With no attributes, no style is applied here, so the label and image keep the layout
        // file's look until setFullImage is called.
        init(null);
    }

    public ContentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(attrs);
    }

    public ContentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(attrs);
    }
    
    private void init(AttributeSet attrs) {
        // 加载布局视图
        
        mViewContainer = (ViewGroup) inflate(getContext(), R.layout.content_image_view, null);
        mViewContent = (TextView) mViewContainer.findViewById(R.id.content);
        mViewImage = (ImageView) mViewContainer.findViewById(R.id.image);
        
        // 初始化图片蒙版视图
        initCoverImage();
        
        // 设置属性配置文件
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.content_image_view);
            
            String content = "";
            int imageResId = -1;
            
            // Index 0 is read as the full-image flag (default false), index 1 as an image resource
            // id (default -1, meaning none) and index 2 as the label text; the array is recycled
            // once the values are copied out.
            if (typedArray != null) {
                mIsFullImage = typedArray.getBoolean(0, false);
                content = typedArray.getString(2);
                imageResId = typedArray.getResourceId(1, -1);
                
                typedArray.recycle();
            }
            
            // 设置显示模式
            setFullImage(mIsFullImage);
            // An absent text attribute makes getString return null, which TextView shows as empty
            // text.
            setContent(content);
            if (imageResId != -1) {
                setImage(imageResId);
            }
        }
        
        // The cover is added last so it draws above both the image and the label and fills the
        // whole view.
        addView(mViewContainer);
        addView(mViewCoverImage);
    }
    
    /**
     * 初始化图片蒙版视图
     */
    private void initCoverImage() {
        mViewCoverImage = new ImageView(getContext());
        mViewCoverImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewCoverImage.setBackgroundResource(R.drawable.common_border_gray);
    }
    
    /**
     * 设置布局显示样式
     */
    private void setupFullImageStyle() {
        // Both casts need the layout file to give these children RelativeLayout parameters, or a
        // ClassCastException is thrown; the objects are edited in place and set back at the end so
        // the new sizes take effect.
        LayoutParams imageViewLayoutParams = (LayoutParams) mViewImage.getLayoutParams();
        LayoutParams contentViewLayoutParams = (LayoutParams) mViewContent.getLayoutParams();
        
        // In full mode the image reaches the bottom edge and a 30dp translucent band with white
        // 15dp text lies over it; otherwise the image keeps a 20dp bottom margin, equal to the
        // 20dp label height, and the label is white with dark-gray 13dp text.
        if (mIsFullImage) {
            // 全图模式
            
            // 调整图片样式
            imageViewLayoutParams.bottomMargin = 0;
            // 调整文字样式
            contentViewLayoutParams.height = AndroidUtil.dp2px(getContext(), 30);
            
            // 文字栏目样式 - 黑色半透明背景、白色字体
            mViewContent.setBackgroundColor(0x90000000);
            mViewContent.setShadowLayer(0f, 0f, 1.0f, 0x90000000);
            mViewContent.setTextColor(getResources().getColor(R.color.text_white));
            mViewContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        } else {
            // 非全图模式
            
            // 调整图片样式
            imageViewLayoutParams.bottomMargin = AndroidUtil.dp2px(getContext(), 20);
            // 调整文字样式
            contentViewLayoutParams.height = AndroidUtil.dp2px(getContext(), 20);
            
            // 文字栏目样式 - 白色背景、深灰色字体
            mViewContent.setBackgroundColor(0xffffffff);
            mViewContent.setShadowLayer(0f, 0f, 0f, 0x00000000);
            mViewContent.setTextColor(getResources().getColor(R.color.text_dkgray));
            mViewContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        }
        
        // 应用布局
        mViewImage.setLayoutParams(imageViewLayoutParams);
        mViewContent.setLayoutParams(contentViewLayoutParams);
    }
    
    /**
     * 设置是否显示大图模式
     * 
     * @param isFull
     */
    public void setFullImage(boolean isFull) {
        // Each branch of the style method sets every property it touches, so calling this again
        // with the same value gives the same look.
        mIsFullImage = isFull;
        
        setupFullImageStyle();
    }
    
    /**
     * 判断是不是大图模式
     * 
     * @return
     */
    public boolean isFullImage() {
        return mIsFullImage;
    }
    
    /**
     * 设置文字内容
     * 
     * @param content
     */
    public void setContent(String content) {
        mViewContent.setText(content);
    }
    
    /**
     * 设置图片
     * 
     * @param resId
     */
    public void setImage(int resId) {
        mViewImage.setImageResource(resId);
    }
    
    /**
     * 设置图片
     * 
     * @param bitmap
     */
    public void setImage(Bitmap bitmap) {
        mViewImage.setImageBitmap(bitmap);
    }
    
    /**
     * 加载图片
     * 
     * @param imageUri
     * @param options
     */
    public void loadImage(String imageUri, DisplayImageOptions options) {
        // The ImageLoader singleton must be configured before this call, and each call creates a
        // new CustomImageLoadingListener for the inner image view.
        ImageLoader.getInstance().displayImage(imageUri, mViewImage, options, new CustomImageLoadingListener());
    }
    
    /**
     * Callers get the inner image view directly, but a later setFullImage call overwrites its
     * bottom margin.
     */
    public final ImageView getImageView() {
        return mViewImage;
    }
    
    public final ViewGroup getContainerView() {
        return mViewContainer;
    }
    
    public void showContent() {
        mViewContent.setVisibility(View.VISIBLE);
    }
    
    public void hideContent() {
        // GONE rather than INVISIBLE, so the hidden label takes up no space.
        mViewContent.setVisibility(View.GONE);
    }
    
    public void showCover() {
        mViewCoverImage.setVisibility(View.VISIBLE);
    }
    
    public void hideCover() {
        // GONE removes the border drawn over the image and label until showCover is called again.
        mViewCoverImage.setVisibility(View.GONE);
    }
}
