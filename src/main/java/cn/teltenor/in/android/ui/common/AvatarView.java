/*
 * A layered avatar made of an image loaded through Universal Image Loader, a cover drawable drawn
 * over it, and a small badge icon placed near the top or the bottom. All offsets and icon sizes
 * are given in dp for a 40dp avatar, and calculateRealSize scales them in proportion to the real
 * avatar size. Size, cover and icon position come either from the programmatic constructor or from
 * styled attributes, and init computes all child layout params once, so the icon position cannot
 * change later. setUser loads the image and the badge, and an explicit icon resource takes
 * precedence over the user's decoration image.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像视图控件
 * 
 * @note 头像大小与显示图标情况:<br>
 *       N：正常态(30dp) <br>
 *       S：缩小态(25dp）<br>
 *       L：放大态(40dp)
 */
public class AvatarView extends RelativeLayout {

    /** 缩小态头像大小尺寸 */
    public static final int AVATAR_SIZE_SMALL = 25;
    /** 正常态头像大小尺寸 */
    public static final int AVATAR_SIZE_NORMAL = 30;
    /** 放大态头像大小尺寸 */
    public static final int AVATAR_SIZE_LARGE = 40;
    /** 默认头像大小尺寸 */
    public static final int AVATAR_SIZE_DEFAULT = 40;

    /** 顶部图标尺寸 */
    public static final int TOP_ICON_SIZE = 16;

    /** 顶部图标外边距 */
    public static final int TOP_ICON_MARGIN_TOP = -3;

    /**
     * The left offset of the top icon, in dp relative to a 40dp avatar.
     */
    public static final int TOP_ICON_MARGIN_LEFT = 29;

    /** 底部图标尺寸 */
    public static final int BOTTOM_ICON_SIZE = 24;

    /** 底部图标外边距 */
    public static final float BOTTOM_ICON_MARGIN_TOP = 15.5f;

    /**
     * The left offset of the bottom icon, in dp relative to a 40dp avatar.
     */
    public static final int BOTTOM_ICON_MARGIN_LEFT = 18;

    /** 图标位于顶端 */
    public static final int POS_TOP = 0;

    /** 图标位于底端 */
    public static final int POS_BOTTOM = 1;

    /** 封面颜色资源 */
    public static final int[] COVER_RES = { R.drawable.avatar_cover_white,
            R.drawable.avatar_cover_gray, R.drawable.avatar_cover_gray_white };

    /** 默认头像资源 */
    private int mDefaultImageRes = R.drawable.default_avatar;

    /** 头像视图 */
    private ImageView mViewAvatar;

    /** 封面视图 */
    private ImageView mViewCover;

    /** 图标视图 */
    private ImageView mViewIcon;

    /** 头像大小 */
    private int mAvatarSize;

    /** 封面资源ID */
    private int mCoverRes;

    /** 图标资源ID */
    private int mIconRes;

    /**
     * Any value other than POS_TOP is laid out like POS_BOTTOM.
     */
    private int mIconPosition;

    /**
     * Built lazily on the first avatar load, and cleared when the default image changes so that
     * the new placeholder is used.
     */
    private DisplayImageOptions mAvatarDisplayImageOptions;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param avatarSizeDpi
     *            头像大小，单位dp
     * @param iconPosition
     *            图标位置
     * @see {@link #AVATAR_SIZE_SMALL}, {@link #AVATAR_SIZE_NORMAL}
     *      {@link #AVATAR_SIZE_LARGE}
     */
    public AvatarView(Context context, int avatarSizeDpi, int iconPosition) {
        super(context);

        // On this path the size is converted from dp to px here, and init receives null
        // attributes, so mCoverRes stays 0 and no cover is shown until setCover is called.
        mAvatarSize = AndroidUtil.dp2px(context, avatarSizeDpi);
        mIconPosition = iconPosition;
        init(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.AvatarView);
            if (a != null) {
                // An explicit dimension wins; if it is absent, an integer dp attribute is used,
                // defaulting to 40.
                mAvatarSize = a.getDimensionPixelSize(2, 0);
                mCoverRes = a.getResourceId(0, 0);
                mIconPosition = a.getInt(4, 0);
                if (mAvatarSize == 0) {
                    mAvatarSize = AndroidUtil.dp2px(getContext(),
                            a.getInt(3, AVATAR_SIZE_DEFAULT));
                }
                if (mCoverRes == 0) {
                    // The index into COVER_RES must be 0, 1 or 2.
                    mCoverRes = COVER_RES[a.getInt(1, 0)];
                }
                a.recycle();
            }
        }

        RelativeLayout.LayoutParams params = new LayoutParams(mAvatarSize,
                mAvatarSize);
        // In top mode the avatar is moved down by 3 scaled dp so that the icon, placed at a top
        // margin of 0, overlaps its top edge.
        params.setMargins(0, calculateRealSize(mIconPosition != POS_TOP ? 0
                : -TOP_ICON_MARGIN_TOP), 0, 0);
        mViewAvatar = new ImageView(getContext());
        mViewAvatar.setLayoutParams(params);
        mViewAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mViewAvatar);

        mViewCover = new ImageView(getContext());
        // The cover reuses the same params object, so it sits exactly over the avatar.
        mViewCover.setLayoutParams(params);
        mViewCover.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mViewCover);

        mViewIcon = new ImageView(getContext());
        mViewIcon.setLayoutParams(calculateIconLayoutParam());
        mViewIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mViewIcon.setVisibility(View.INVISIBLE);
        addView(mViewIcon);

        setCover(mCoverRes);

        setClickable(true);
    }

    public void setNoBody() {
        setAvatar(null);
    }

    public void setDefaultImageRes(int defaultImageRes) {
        mDefaultImageRes = defaultImageRes;
        mAvatarDisplayImageOptions = null;
    }

    public void setUser(User user) {
        setAvatar(user);
        setIcon(user);
    }

    /**
     * A null user or avatar URI cancels any pending load into this view before the default image
     * is shown, so a late download does not overwrite it.
     */
    public void setAvatar(User user) {
        if (user != null && user.avatarUri != null) {
            if (mAvatarDisplayImageOptions == null) {
                mAvatarDisplayImageOptions = ImageDisplayOptionsCreator
                        .createSimpleDisplayOptions(mDefaultImageRes);
            }
            ImageLoader.getInstance().displayImage(user.avatarUri, mViewAvatar,
                    mAvatarDisplayImageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(mViewAvatar);
            mViewAvatar.setImageResource(mDefaultImageRes);
        }
    }

    public void setIcon(User user) {
        // The decoration URI is used only when no icon resource has been set; otherwise
        // setIcon(mIconRes) reapplies that resource, or hides the icon when it is 0.
        if (mIconRes == 0 && user != null && user.avatarDecorationUri != null) {
            ImageLoader.getInstance().displayImage(user.avatarDecorationUri,
                    mViewIcon);
            mViewIcon.setVisibility(View.VISIBLE);
        } else {
            setIcon(mIconRes);
        }
    }

    public void setIcon(int iconRes) {
        mIconRes = iconRes;
        if (mViewIcon == null || iconRes == 0) {
            mViewIcon.setVisibility(View.INVISIBLE);
        } else {
            mViewIcon.setImageResource(mIconRes);
            mViewIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setCover(int resId) {
        if (mViewCover == null || resId == 0) {
            mViewCover.setVisibility(View.GONE);
        } else {
            mViewCover.setImageResource(resId);
            mViewCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算实际大小(DPI)
     * 
     * @param size
     *            实际大小
     * @return 相对默认UI下的大小
     */
    private int calculateRealSize(float size) {
        // Converts a dp value for a 40dp avatar into px for the real size: for a 25dp avatar the
        // ratio is px(25)/px(40), about 0.625, so the bottom icon size of 24 becomes about 15dp
        // before conversion.
        return AndroidUtil.dp2px(getContext(), mAvatarSize * size * 1.0f
                / AndroidUtil.dp2px(getContext(), AVATAR_SIZE_DEFAULT));
    }

    private RelativeLayout.LayoutParams calculateIconLayoutParam() {
        final int iconSize = calculateIconSize();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                iconSize, iconSize);
        // The left margin and then the top margin; in top mode the top offset is 0.
        params.setMargins(
                calculateRealSize(mIconPosition == POS_TOP ? TOP_ICON_MARGIN_LEFT
                        : BOTTOM_ICON_MARGIN_LEFT), calculateRealSize(mIconPosition == POS_TOP ? 0
                        : BOTTOM_ICON_MARGIN_TOP), 0, 0);
        return params;
    }

    /**
     * 计算图标大小
     * 
     * @return 计算后的大小
     */
    private int calculateIconSize() {
        return calculateRealSize(mIconPosition == POS_TOP ? TOP_ICON_SIZE
                : BOTTOM_ICON_SIZE);
    }
}
