/*
 * Header for the topic screen: the topic's image and description when it has an image, a post
 * counter, a heat meter and up to three hot feeds. onCreateView inflates the layout and caches its
 * child views. It must run before setData, which stores the topic and fills both sections from it.
 */
package cn.teltenor.in.android.ui.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.ui.basic.BasicListHeaderView;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.widget.FeedView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicDetailHeaderView extends BasicListHeaderView<Topic> {
    private Topic mTopic;
    private View mViewHeader;

    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Fixed slots for hot feeds; their count caps how many hot feeds are shown.
     */
    private static final int[] sFeedViewIds = new int[]{
            R.id.feed_1, R.id.feed_2, R.id.feed_3};

    private View mViewTopicInfoContainer;
    private View mViewHotTopicContainer;
    private ImageView mViewImage;
    private TextView mViewDescription;
    private TextView mViewTopicCounter;
    private ProgressBar mHotProgressBar;
    private TextView mHotTextView;
    private FeedView[] mViewFeeds;

    public TopicDetailHeaderView(Context context) {
        super(context);
        mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_l);
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater) {
        // Sized from the id table so the loop in setupViews can fill one FeedView per slot.
        mViewFeeds = new FeedView[sFeedViewIds.length];
        mViewHeader = inflater.inflate(R.layout.topic_detail_header, null);
        setupViews();
        return mViewHeader;
    }

    private void setupViews() {
        mViewTopicInfoContainer = mViewHeader.findViewById(R.id.topic_info_container);
        mViewHotTopicContainer = mViewHeader.findViewById(R.id.hot_container);
        mViewImage = (ImageView) mViewHeader.findViewById(R.id.image);
        mViewDescription = (TextView) mViewHeader.findViewById(R.id.description);
        mViewTopicCounter = (TextView) mViewHeader.findViewById(R.id.topic_counter);
        mHotProgressBar = (ProgressBar) mViewHeader.findViewById(R.id.hot_percent);
        mHotTextView = (TextView) mViewHeader.findViewById(R.id.hot_text);

        for (int i = 0; i < sFeedViewIds.length; i++) {
            mViewFeeds[i] = (FeedView) mViewHeader.findViewById(sFeedViewIds[i]);
        }
    }

    @Override
    public void setData(Topic data) {
        mTopic = data;
        setupTopicInfo();
        setupHotTopics();
    }

    private void setupTopicInfo() {
        // The whole info block, description included, is hidden when there is no image. The
        // counter and heat meter are set either way.
        mViewTopicInfoContainer.setVisibility(mTopic.hasImage() ? View.VISIBLE : View.GONE);

        if (mTopic.hasImage()) {
            ImageLoader.getInstance().displayImage(mTopic.imageUrl, mViewImage,
                    mDisplayImageOptions, new CustomImageLoadingListener());
            mViewDescription.setText(mTopic.description);
        }
        mViewTopicCounter.setText(getActivity().getString(R.string.topic_label_counter, mTopic.totalCount));

        // Heat is shown as text and as a bar out of 100, computed as realHot times 100 divided by
        // 1000 and then truncated: realHot 255 gives 25.5, which becomes 25.
        mHotTextView.setText("热度\n" + mTopic.realHot);
        mHotProgressBar.setMax(100);
        mHotProgressBar.setProgress((int) (mTopic.realHot * 100f / 1000f));
    }

    private void setupHotTopics() {
        List<Feed> hots = mTopic.hots;
        // Everything is hidden first so slots left filled by an earlier topic with more hot feeds
        // do not stay visible.
        hide(mViewHotTopicContainer);
        hide(mViewFeeds);

        if (hots != null) {
            show(mViewHotTopicContainer);
            // Stops at the shorter of the list and the three slots: with five hot feeds only the
            // first three appear, and with one only the first slot appears. A non-null empty list
            // shows the container with no feeds in it.
            for (int i = 0; i < hots.size() && i < sFeedViewIds.length; i++) {
                mViewFeeds[i].setFeed(hots.get(i));
                show(mViewFeeds[i]);
            }
        }
    }

}
