/*
 * Renders the top of the news detail screen: title, time, source, comment count, a swipeable
 * picture pager with page dots and a caption, the article body in a WebView, and two share bars.
 * Views are looked up once, on the first onCreateView, and later data arrives through setData,
 * which resets the picture index and refills every view from mNews. The fill uses the looked-up
 * views, so setData and onActivityResume work only after onCreateView has run. The page listener
 * keeps currentPicIndex, the dot and the caption in step as the user swipes, and onActivityResume
 * refills without resetting, so the chosen picture stays on screen.
 */
package cn.teltenor.in.android.ui.news;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.Evaluate;
import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.share.ShareToolsBar;
import cn.teltenor.in.android.share.ShareUtils;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicListHeaderView;
import cn.teltenor.in.android.ui.common.ViewPagerPointerView;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 资讯详情
 * 
 * 
 */
public class NewsDetailHeaderView extends BasicListHeaderView<News> {

    protected View menuView;

    private DisplayImageOptions mImageDisplayImageOptions;

    /**
     * Set by the two-argument constructor or by setData, and read by the fill code, the page
     * listener and both share bars.
     */
    private News mNews;

    protected View mViewHeader;
    private TextView mNewTitleView;
    private TextView mNewTimeView;
    private TextView mNewFromView;
    private TextView mNewCommentCountView;
    private TextView mPicTitleView;
    private WebView mNewContentView;
    private View mNewsPicContainer;
    private NewsDetailPicPagerAdapter mNewsDetailPicAdpter;
    private NewsDetailPicView mNewPhotoView;
    private ViewPagerPointerView mPointerView;
    private ShareToolsBar mShareToolsBarTop;
    private ShareToolsBar mShareToolsBarBottom;

    /**
     * Index of the picture on screen. It is kept across onActivityResume refills and set back to 0
     * by setData.
     */
    private int currentPicIndex = 0;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Reads mNews.detailPics without a check. The listener is attached only when that list
            // holds at least one picture.
            mPointerView.setSelected(position);
            mPicTitleView.setText(mNews.detailPics.get(position).title);
            currentPicIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public NewsDetailHeaderView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Stores news after init but fills no views. Filling waits for onCreateView, once the layout
     * exists.
     */
    public NewsDetailHeaderView(Context context, News news) {
        super(context);
        this.init(context);
        mNews = news;
    }

    private void init(Context context) {
        mImageDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater) {
        // Inflates and looks up views only on the first call, so later calls reuse the same header
        // and do not attach the share listeners a second time.
        if (mViewHeader == null) {
            mViewHeader = inflater.inflate(R.layout.news_detail_header, null);
            setupHeaderView();
        }
        // With news given at construction, the views are filled at once, before any fetch
        // completes.
        if (mNews != null) {
            this.setData(mNews);
        }
        return mViewHeader;
    }

    /**
     * Refills from mNews and keeps currentPicIndex, so the user stays on the same picture.
     */
    public void onActivityResume() {
        if (mNews != null) {
            setupHeaderViewValue();
        }
    }

    @Override
    public void setData(News data) {
        // currentPicIndex is reset before the fill, so new data opens on its first picture and an
        // index from a longer list cannot run past a shorter one.
        mNews = data;
        setupDataFetcher();
        currentPicIndex = 0;
        setupHeaderViewValue();
    }

    private void setupDataFetcher() {
    }

    /**
     * Looks up every child once. It must run before setupHeaderViewValue, which uses these fields
     * with no null checks.
     */
    private void setupHeaderView() {
        mNewTitleView = (TextView) mViewHeader.findViewById(R.id.news_title);
        mNewTimeView = (TextView) mViewHeader.findViewById(R.id.news_time);
        mNewFromView = (TextView) mViewHeader.findViewById(R.id.news_from);
        mNewCommentCountView = (TextView) mViewHeader.findViewById(R.id.news_comment_count);
        mNewsPicContainer = (View) mViewHeader.findViewById(R.id.news_pic_container);
        mNewPhotoView = (NewsDetailPicView) mViewHeader.findViewById(R.id.news_pics);
        mPointerView = (ViewPagerPointerView) mViewHeader.findViewById(R.id.news_pointer);
        mPointerView.setImageRes(R.drawable.icon_viewpager, R.drawable.icon_viewpager_circle);
        mPicTitleView = (TextView) mViewHeader.findViewById(R.id.pic_title);
        mNewContentView = (WebView) mViewHeader.findViewById(R.id.news_content);
        initNewsContentView();
        mShareToolsBarTop = (ShareToolsBar) mViewHeader.findViewById(R.id.tools_bar_top);
        mShareToolsBarBottom = (ShareToolsBar) mViewHeader.findViewById(R.id.tools_bar_bottom);
        // Button ids 1 to 5 map to WEIXIN, WEIXIN_CIRCLE, SINA, QZONE and QQ, and any other id is
        // ignored. Here QZONE is 4 and QQ is 5, the reverse of the order in the title-bar share
        // dialog.
        mShareToolsBarTop.setOnToolsBarActionListerner(new ShareToolsBar.OnToolsBarActionListerner() {

            @Override
            public void onAction(int btId) {
                switch (btId) {
                    case 1:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.WEIXIN);
                        Log.i("getactivity", getActivity().toString());
                        break;
                    case 2:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 3:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.SINA);
                        break;
                    case 4:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.QZONE);
                        break;
                    case 5:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.QQ);
                        break;
                    default:
                        break;
                }
            }
        });

        // Same id mapping as the top bar, so both bars share the same way.
        mShareToolsBarBottom.setOnToolsBarActionListerner(new ShareToolsBar.OnToolsBarActionListerner() {

            @Override
            public void onAction(int btId) {
                switch (btId) {
                    case 1:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.WEIXIN);
                        break;
                    case 2:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 3:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.SINA);
                        break;
                    case 4:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.QZONE);
                        break;
                    case 5:
                        ShareUtils.shareNews(getActivity(), mNews, SHARE_MEDIA.QQ);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setupHeaderViewValue() {
        // Each call reloads the WebView body and, when there are pictures, builds a fresh pager
        // adapter, so a refill rebuilds the pictures from scratch.
        mNewTitleView.setText(mNews.title);
        mNewTimeView.setText(DateUtil.formatTimeYMDHM(mNews.createTime));
        mNewFromView.setText(mNews.comeFrom);
        // Loads with a null base URL and UTF-8 encoding. Null content becomes an empty string
        // rather than a wrapped page.
        mNewContentView.loadDataWithBaseURL(null, formatContentToHtml(mNews.content), "text/html", "UTF-8", null);
        // The picture block appears only with at least one picture; otherwise the container and
        // the caption are hidden.
        if (mNews.detailPics != null && mNews.detailPics.size() > 0) {
            mNewPhotoView.setOnPageChangeListener(mOnPageChangeListener);
            mNewsDetailPicAdpter = new NewsDetailPicPagerAdapter(getActivity());
            mNewPhotoView.setAdapter(mNewsDetailPicAdpter);
            mNewsDetailPicAdpter.setData(mNews.detailPics);
            // Dots show only for two or more pictures; a single picture gets no indicator.
            if (mNews.detailPics.size() > 1) {
                mPointerView.setVisibility(View.VISIBLE);
            } else {
                mPointerView.setVisibility(View.GONE);
            }
            // Capacity is set before the selection so the selected dot exists. The pager then
            // jumps to currentPicIndex without animation, for example to index 2 of 3 after a
            // resume.
            mPointerView.setCapacity(mNews.detailPics.size());
            mPointerView.setSelected(currentPicIndex);
            mNewPhotoView.setCurrentItem(currentPicIndex, false);
            // The caption uses the same index, so currentPicIndex must stay below
            // detailPics.size().
            mPicTitleView.setText(mNews.detailPics.get(currentPicIndex).title);
            mNewsPicContainer.setVisibility(View.VISIBLE);
            mPicTitleView.setVisibility(View.VISIBLE);
        } else {
            mNewsPicContainer.setVisibility(View.GONE);
            mPicTitleView.setVisibility(View.GONE);
        }
    }

    private void initNewsContentView() {
        @SuppressWarnings("deprecation")
        WebSettings settings = mNewContentView.getSettings();
        // The utf-8 default matches the charset declared in the wrapper HTML from
        // formatContentToHtml.
        settings.setDefaultTextEncodingName("utf-8");
        mNewContentView.setVerticalScrollBarEnabled(false);
        mNewContentView.setHorizontalScrollBarEnabled(false);
        mNewContentView.getSettings().setJavaScriptEnabled(true);
        mNewContentView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Uses the same background colour as the body style in formatContentToHtml.
        mNewContentView.setBackgroundColor(Color.parseColor("#f1f1f1"));
    }

    /**
     * Turns each backslash-quote pair into a plain quote, then wraps the text in a minimal HTML
     * document. For example, <img src=\"a.png\"> becomes <img src="a.png"> inside the body.
     */
    private String formatContentToHtml(String content) {
        String html = "";
        if (content != null) {
            html = content.replace("\\\"", "\"");
            html = "<html><head><meta http-equiv=Content-Type content='text/html;charset=utf-8'><body style='background-color:#f1f1f1'>" + html + "</body></html>";
        }
        return html;
    }

    public void setupCommentCount(int count) {
        // Hidden when count is 0 or below, but the text is still updated so it is current if the
        // view is shown later.
        mNewCommentCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mNewCommentCountView.setText(getContext().getString(R.string.common_label_comment_count, count));
    }

    /**
     * Submits an evaluation of the news with the given state.
     * 
     * @param state
     */
    @SuppressWarnings("unused")
    private void onActionPraiseOrStamp(int state) {
        // Sends the news id and state to the server with a progress dialog showing. On success the
        // returned Evaluate replaces mNews.evaluate.
        HttpDataFetcher<Evaluate> fetcher = getApiManager().evaluateNews(mNews.id, state);
        ProgressDialogHelper.create(getActivity(), R.string.post_msg_praise, fetcher)
                                        .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Evaluate>() {

                                            @Override
                                            public void onDataFetch(Evaluate result) {
                                                mNews.evaluate = result;
                                            }
                                        }).show();
    }

    private void Dialog() {
    }
}
