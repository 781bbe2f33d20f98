/*
 * Builds the list header for one CDInfo item: title, time, source, comment count, an HTML body in
 * a WebView, a swipeable picture pager with dot indicator and caption, and two share bars.
 * onCreateView inflates the layout once and binds the views through setupHeaderView; then, if an
 * item is held, setData stores it, resets the picture index and fills the views through
 * setupHeaderViewValue. onActivityResume refills from the stored item but keeps the current
 * picture index. currentPicIndex is shared by the page-change listener and setupHeaderViewValue,
 * so a refill reopens the last picture viewed. The views must be bound by onCreateView before
 * setData or onActivityResume fill them.
 */
package cn.teltenor.in.android.ui.bigcd;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.model.Evaluate;
import cn.teltenor.in.android.share.ShareToolsBar;
import cn.teltenor.in.android.share.ShareUtils;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicListHeaderView;
import cn.teltenor.in.android.ui.common.DetailPageActionButtonFragment;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.news.NewsDetailPicPagerAdapter;
import cn.teltenor.in.android.ui.news.NewsDetailPicView;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CDInfoDetailHeaderView extends BasicListHeaderView<CDInfo> implements View.OnClickListener,
        DetailPageActionButtonFragment.OnAppraiseChangedListener, DetailPageActionButtonFragment.OnShareListener,
        View.OnLongClickListener {
    private DisplayImageOptions mImageDisplayImageOptions;

    private TextView mCDInfoTitleView;
    private TextView mCDInfoTimeView;
    private TextView mCDInfoFromView;
    private TextView mCDInfoCommentCountView;
    private WebView mCDInfoContentView;
    private ShareToolsBar mShareToolsBarTop;
    private ShareToolsBar mShareToolsBarBottom;

    private View mNewsPicContainer;
    private NewsDetailPicView mNewPhotoView;
    private NewsDetailPicPagerAdapter mNewsDetailPicAdpter;
    private TextView mPicTitleView;
    private ViewPagerPointerView mPointerView;

    /**
     * Index into detailPics of the picture on screen. onPageSelected writes it, setData resets it
     * to 0, and onActivityResume keeps it so the pager and caption come back on the same picture.
     */
    private int currentPicIndex = 0;

    /**
     * Item being shown, set by the constructor or setData. The share listeners read this field at
     * click time, so they always share whichever item was set last.
     */
    private CDInfo mCdInfo;

    /**
     * Inflated root, created at most once. Keeping it lets repeated onCreateView calls return the
     * same view with the bound fields still valid.
     */
    protected View mViewHeader;

    /**
     * The item is only stored here; the views do not exist yet, so it is first shown when
     * onCreateView calls setData.
     */
    public CDInfoDetailHeaderView(Context context, CDInfo cdinfo) {
        super(context);

        init(context);
        mCdInfo = cdinfo;
    }

    public CDInfoDetailHeaderView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mImageDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_img_m);
    }

    @Override
    public View onCreateView(Context context, LayoutInflater mInflater) {
        if (mViewHeader == null) {
            mViewHeader = mInflater.inflate(R.layout.cdinfo_detail_header, null);

            setupHeaderView();
        }
        // Covers the constructor that took an item: with the views now bound, the stored item can
        // be filled in.
        if (mCdInfo != null) {
            setData(mCdInfo);
        }
        return mViewHeader;
    }

    /**
     * Refills every view from the held item without resetting currentPicIndex, unlike setData.
     * Does nothing until an item has been set.
     */
    public void onActivityResume() {
        if (mCdInfo != null) {
            setupHeaderViewValue();
        }
    }

    @Override
    public void setData(CDInfo data) {
        mCdInfo = data;

        setupDataFetcher();
        // Reset because the new item's picture list may be shorter. For example, with an old index
        // of 3 and a new item holding 2 pictures, detailPics.get(3) would throw in
        // setupHeaderViewValue.
        currentPicIndex = 0;
        setupHeaderViewValue();
    }

    private void setupDataFetcher() {

    }

    /**
     * Looks up each child of mViewHeader and wires both share bars. It must run before
     * setupHeaderViewValue, which uses these fields without null checks.
     */
    private void setupHeaderView() {
        mCDInfoTitleView = (TextView) mViewHeader.findViewById(R.id.cdinfo_title);
        mCDInfoTimeView = (TextView) mViewHeader.findViewById(R.id.cdinfo_time);
        mCDInfoFromView = (TextView) mViewHeader.findViewById(R.id.cdinfo_from);
        mCDInfoCommentCountView = (TextView) mViewHeader.findViewById(R.id.cdinfo_comment_count);

        mNewsPicContainer = mViewHeader.findViewById(R.id.cdinfo_pic_container);
        mNewPhotoView = (NewsDetailPicView) mViewHeader.findViewById(R.id.news_pics);
        mPointerView = (ViewPagerPointerView) mViewHeader.findViewById(R.id.news_pointer);
        mPointerView.setImageRes(R.drawable.icon_viewpager, R.drawable.icon_viewpager_circle);
        mPicTitleView = (TextView) mViewHeader.findViewById(R.id.pic_title);

        mCDInfoContentView = (WebView) mViewHeader.findViewById(R.id.cdinfo_content);
        initCDInfoContentView();

        mShareToolsBarTop = (ShareToolsBar) mViewHeader.findViewById(R.id.cdinfo_tools_bar_top);
        mShareToolsBarBottom = (ShareToolsBar) mViewHeader.findViewById(R.id.cdinfo_tools_bar_bottom);

        // button ids: 1 WeChat, 2 WeChat moments, 3 Sina Weibo, 4 Qzone, 5 QQ
        mShareToolsBarBottom.setOnToolsBarActionListerner(new ShareToolsBar.OnToolsBarActionListerner() {

            @Override
            public void onAction(int btId) {
                switch (btId) {
                    case 1:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.WEIXIN);

                        break;
                    case 2:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.WEIXIN_CIRCLE);

                        break;
                    case 3:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.SINA);

                        break;
                    case 4:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.QZONE);

                        break;
                    case 5:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.QQ);

                        break;

                }
            }
        });

        // Same id-to-platform mapping as the bottom bar, so both bars share mCdInfo the same way.
        mShareToolsBarTop.setOnToolsBarActionListerner(new ShareToolsBar.OnToolsBarActionListerner() {

            @Override
            public void onAction(int btId) {
                switch (btId) {
                    case 1:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.WEIXIN);

                        break;
                    case 2:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.WEIXIN_CIRCLE);

                        break;
                    case 3:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.SINA);

                        break;
                    case 4:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.QZONE);

                        break;
                    case 5:

                        ShareUtils.shareCDInfo(getActivity(), mCdInfo, SHARE_MEDIA.QQ);

                        break;

                }
            }
        });
    }

    /**
     * Copies mCdInfo into the bound views. Needs a non-null mCdInfo and a valid currentPicIndex
     * for its picture list.
     */
    private void setupHeaderViewValue() {
        mCDInfoTitleView.setText(mCdInfo.title);
        mCDInfoTimeView.setText(DateUtil.formatTimeYMDHM(mCdInfo.createTime));
        mCDInfoFromView.setText(mCdInfo.comeFrom);

        // loadDataWithBaseURL takes the content as is, so characters such as '#' stay in the body.
        mCDInfoContentView.loadDataWithBaseURL(null, formatContentToHtml(mCdInfo.content), "text/html",
                "UTF-8", null);

        // 新闻图片的浏览（多了可以左右滑动）
        if (mCdInfo.detailPics != null && mCdInfo.detailPics.size() > 0) {
            // A new adapter is built on every fill, so the pager always starts from the current
            // item's picture list.
            mNewPhotoView.setOnPageChangeListener(mOnPageChangeListener);
            mNewsDetailPicAdpter = new NewsDetailPicPagerAdapter(getActivity());
            mNewPhotoView.setAdapter(mNewsDetailPicAdpter);

            mNewsDetailPicAdpter.setData(mCdInfo.detailPics);
            // The dot indicator only appears when there is something to swipe to. With one picture
            // it is GONE; with three it is shown with capacity 3.
            if (mCdInfo.detailPics.size() > 1) {
                mPointerView.setVisibility(View.VISIBLE);
            } else {
                mPointerView.setVisibility(View.GONE);
            }
            mPointerView.setCapacity(mCdInfo.detailPics.size());
            mPointerView.setSelected(currentPicIndex);
            // Passing false jumps to the page without the scroll animation, so a refill lands
            // directly on the remembered picture.
            mNewPhotoView.setCurrentItem(currentPicIndex, false);
            // The caption follows currentPicIndex. With index 0 it shows the first picture's
            // title.
            mPicTitleView.setText(mCdInfo.detailPics.get(currentPicIndex).title);

            mNewsPicContainer.setVisibility(View.VISIBLE);
            mPicTitleView.setVisibility(View.VISIBLE);
        } else {
            // With a null or empty picture list, both the pager block and the caption are removed
            // from layout.
            mNewsPicContainer.setVisibility(View.GONE);
            mPicTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * JavaScript and plugins are turned on for the body HTML. The background uses the same colour
     * value as the body style written by formatContentToHtml.
     */
    private void initCDInfoContentView() {
        mCDInfoContentView.getSettings().setDefaultTextEncodingName("utf-8");
        mCDInfoContentView.setVerticalScrollBarEnabled(false);
        mCDInfoContentView.setHorizontalScrollBarEnabled(false);
        mCDInfoContentView.getSettings().setJavaScriptEnabled(true);
        mCDInfoContentView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mCDInfoContentView.setBackgroundColor(Color.parseColor("#f1f1f1"));
    }

    /**
     * Returns an empty page for null content. Each escaped quote \" becomes a plain quote.
     */
    private String formatContentToHtml(String htmlStr) {
        String resultHtml = "";

        if (htmlStr != null) {
            // For example, the input <p class=\"a\">x</p> becomes <p class="a">x</p> and is then
            // placed inside the html/body wrapper.
            resultHtml = htmlStr.replace("\\\"", "\"");
            resultHtml = "<html><head><meta http-equiv=Content-Type content='text/html;charset=utf-8'><body style='background-color:#f1f1f1'>"
                    + resultHtml + "</body></html>";
        }
        return resultHtml;
    }

    /**
     * Keeps the indicator, the caption and currentPicIndex in step with the swiped page. position
     * indexes mCdInfo.detailPics directly.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mPointerView.setSelected(position);
            mPicTitleView.setText(mCdInfo.detailPics.get(position).title);
            currentPicIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public void setupCommentCount(int comment) {
        // A count of zero or less hides the view, but the formatted text is still set.
        mCDInfoCommentCountView.setVisibility(comment > 0 ? View.VISIBLE : View.GONE);
        mCDInfoCommentCountView.setText(getContext().getString(R.string.common_label_comment_count,
                comment));
    }

    @Override
    public void onShare() {

    }

    /**
     * Requests an evaluation of the held item with the given state and shows a progress dialog
     * while the fetcher runs. On success only mCdInfo.evaluate is replaced; no view is refilled
     * here.
     */
    private void onActionPraiseOrStamp(int state) {
        HttpDataFetcher<Evaluate> fetcher = null;

        fetcher = getApiManager().evaluateCDInfoNews(mCdInfo.id, state);

        // 点赞
        ProgressDialogHelper.create(getActivity(), R.string.post_msg_praise, fetcher)
                // 获取返回结果对应操作结果
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Evaluate>() {

                            @Override
                            public void onDataFetch(Evaluate result) {

                                mCdInfo.evaluate = result;
                            }
                        }).show();
    }

    @Override
    public boolean onPraise() {
        return false;
    }

    @Override
    public boolean onStamp() {

        return false;
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public boolean onLongClick(View arg0) {
        return false;
    }

}
