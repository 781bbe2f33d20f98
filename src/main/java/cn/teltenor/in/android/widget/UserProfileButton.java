/*
 * Shows a masked avatar image with a text notice badge, and implements NotifyView on top of that
 * badge. On construction it inflates its layout, builds image options whose post-processor applies
 * the same avatar mask, and shows the masked default avatar at once. loadAvatarImage then passes a
 * URI to the shared ImageLoader, which replaces the placeholder with the masked downloaded image.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class UserProfileButton extends RelativeLayout implements NotifyView {

    private ImageView mViewAvatar;

    private TextView mViewNotify;

    private DisplayImageOptions mAvatarDisplayImageOptions;

    public UserProfileButton(Context context) {
        super(context);

        init();
    }

    public UserProfileButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public UserProfileButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.home_user_profile_button, this);

        mAvatarDisplayImageOptions = ImageDisplayOptionsCreator
                .createDefaultDisplayOptionsBuilder()
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return ImageUtil.createMaskBitmap(getContext(), bitmap, R.drawable.mask_profile_button_avatar);
                    }
                })
                .build();

        setupViews();
    }

    private void setupViews() {
        mViewAvatar = (ImageView) findViewById(R.id.avatar);
        mViewNotify = (TextView) findViewById(R.id.notify_view);

        // The default avatar is masked by hand here because it does not pass through the image
        // loader's post-processor.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        bitmap = ImageUtil.createMaskBitmap(getContext(), bitmap, R.drawable.mask_profile_button_avatar);
        mViewAvatar.setImageBitmap(bitmap);
    }

    public void loadAvatarImage(String uri) {
        ImageLoader.getInstance().displayImage(uri, mViewAvatar, mAvatarDisplayImageOptions);
    }

    @Override
    public void showNotice(String notice) {
        mViewNotify.setVisibility(View.VISIBLE);
        mViewNotify.setText(notice);
    }

    @Override
    public void hideNotice() {
        mViewNotify.setVisibility(View.GONE);
    }

    @Override
    public boolean isNotifyShown() {
        // isShown also checks ancestors, so it returns false while this button or any parent is
        // hidden, even after showNotice.
        return mViewNotify.isShown();
    }

}
