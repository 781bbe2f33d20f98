/*
 * Card view that renders one Feed: author avatar and name, text, time, the share, praise and reply
 * counts, an essence badge, an optional photo and a rating. setTip fills every view from the feed
 * and stores it so the shared click listeners can act on it later. The avatar and photo listeners
 * cast the context to Activity, so the view needs an activity context.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.image.ImageViewAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.user.UserInfoAct;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserTipView extends FrameLayout {
    private View mViewContainer;

    private AvatarView mViewAvatar;
    private TextView mViewNickname;
    private ImageView mViewImage;
    private TextView mViewContent;
    private TextView mViewTime;
    private TextView mViewShareCount;
    private TextView mViewPraiseCount;
    private TextView mViewReplyCount;
    private View mViewBestImage;
    private View mViewScoreContainer;
    private RatingBar mViewRating;

    private DisplayImageOptions mDisplayImageOptions;

    private Feed mTip;
    /**
     * Reads mTip at click time, so it opens the profile of the feed given to the most recent
     * setTip.
     */
    private View.OnClickListener mOnAvatarViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfoAct.onAction((Activity) getContext(), mTip.user.id);
        }
    };

    /**
     * Takes the feed from the photo's tag set in setTip, then opens the full image with both the
     * photo and thumbnail URIs.
     */
    private View.OnClickListener mOnPhotoViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Feed Feed = (Feed) v.getTag();
            ImageViewAct.onAction((Activity) getContext(), Feed.photoUri, Feed.photoThumbUri);
        }
    };

    public UserTipView(Context context) {
        super(context);
        init();
    }

    public UserTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Looks up the child views once and builds the image options shared by all setTip calls, with
     * the default placeholder drawable.
     */
    private void init() {
        mViewContainer = inflate(getContext(), R.layout.user_tip_view, null);

        mViewAvatar = (AvatarView) mViewContainer.findViewById(R.id.avatar_view);
        mViewNickname = (TextView) mViewContainer.findViewById(R.id.nickname);
        mViewImage = (ImageView) mViewContainer.findViewById(R.id.photo);
        mViewContent = (TextView) mViewContainer.findViewById(R.id.say_content);
        mViewTime = (TextView) mViewContainer.findViewById(R.id.time);
        mViewShareCount = (TextView) mViewContainer.findViewById(R.id.share_count);
        mViewPraiseCount = (TextView) mViewContainer.findViewById(R.id.praise_count);
        mViewReplyCount = (TextView) mViewContainer.findViewById(R.id.reply_count);
        mViewBestImage = mViewContainer.findViewById(R.id.best_image);
        mViewScoreContainer = mViewContainer.findViewById(R.id.score_container);
        mViewRating = (RatingBar) mViewContainer.findViewById(R.id.rate);

        addView(mViewContainer);

        int photoWidth = AndroidUtil.dp2px(getContext(), 125);
        int photoHeight = AndroidUtil.dp2px(getContext(), 95);

        mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
    }

    /**
     * Must run before any click, because both listeners depend on state set here.
     */
    public void setTip(Feed Feed) {
        mTip = Feed;

        mViewAvatar.setUser(Feed.user);
        mViewAvatar.setOnClickListener(mOnAvatarViewClickListener);
        mViewNickname.setText(Feed.user.getNicknameOrRemark(getContext()));
        // Content is hidden when it is null or empty.
        mViewContent.setVisibility(Feed.content == null || Feed.content.equals("") ? View.GONE :
                View.VISIBLE);
        mViewContent.setText(Feed.content);
        mViewTime.setText(DateUtil.formatTimestamp(Feed.createdDate));
        mViewShareCount.setText(getContext().getString(R.string.feed_label_share_number,
                Feed.shareCount));
        mViewPraiseCount.setText(getContext().getString(R.string.feed_label_praise_number,
                Feed.praiseCount));
        mViewReplyCount.setText(getContext().getString(R.string.feed_label_reply_number,
                Feed.replyCount));
        mViewBestImage.setVisibility(Feed.isEssence ? View.VISIBLE : View.GONE);
        // Counts of zero or less are hidden, even though their formatted text was set above.
        mViewShareCount.setVisibility(Feed.shareCount > 0 ? View.VISIBLE : View.GONE);
        mViewPraiseCount.setVisibility(Feed.praiseCount > 0 ? View.VISIBLE : View.GONE);
        mViewReplyCount.setVisibility(Feed.replyCount > 0 ? View.VISIBLE : View.GONE);

        // The thumbnail loads asynchronously through ImageLoader; the tag lets the photo listener
        // find this feed.
        if (Feed.photoThumbUri != null) {
            ImageLoader.getInstance().displayImage(Feed.photoThumbUri,
                    mViewImage, mDisplayImageOptions, new CustomImageLoadingListener());
            mViewImage.setVisibility(View.VISIBLE);
            mViewImage.setTag(Feed);
            mViewImage.setOnClickListener(mOnPhotoViewClickListener);
        } else {
            mViewImage.setVisibility(View.GONE);
        }

        // The rating is level divided by 2, so level 8 gives 4 stars; the score area is hidden
        // when level is 0 or less.
        mViewScoreContainer.setVisibility((Feed.level <= 0) ? View.GONE : View.VISIBLE);
        mViewRating.setRating(Feed.level / 2);
    }

    /**
     * Exposes the photo view to callers.
     */
    public final ImageView getImageView() {
        return mViewImage;
    }

    /**
     * Integer.MAX_VALUE is passed as the line limit when the content is not cut; ellipsizing is
     * set in both cases.
     */
    public void cutContent(boolean isCut) {
        // When cut, content longer than five lines ends with an ellipsis.
        mViewContent.setMaxLines(isCut ? 5 : Integer.MAX_VALUE);
        mViewContent.setEllipsize(TextUtils.TruncateAt.END);
    }
}
