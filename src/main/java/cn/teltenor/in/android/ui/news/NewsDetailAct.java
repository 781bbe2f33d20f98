/*
 * Shows one news item as a list screen: a header with the article and its pictures, then a paged
 * list of comments, then a footer field that opens the comment editor. Launchers pass an id, and
 * sometimes a News, through the intent. onCreate hands the id to two fetchers, one for the header
 * and one for the comments, and a passed News lets the header fill before either fetch returns.
 * mNews is shared state: the header load replaces it, the list load and a returned comment update
 * its commentCount, and the share dialog reads it.
 */
package cn.teltenor.in.android.ui.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.share.ShareUtils;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListWithTimeLineAct;
import cn.teltenor.in.android.ui.comment.ActionNewsCommentAct;
import cn.teltenor.in.android.ui.comment.NewsCommentListAdapter;
import cn.teltenor.in.android.ui.common.TitleBar;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯详情
 * 
 */
public class NewsDetailAct extends AbstractLoadedListWithTimeLineAct<News, Comment> implements View.OnClickListener,
                                        TitleBar.OnTitleActionListener {

    public static final String ACTION_APPRAISE_FEED = "ACTION_APPRAISE_FEED";
    public static final String ACTION_DELETE_FEED = "ACTION_DELETE_FEED";
    public static final int DIALOG_REPLY = 1;
    static final int SHARE_DIALOG_ID = 0;

    /**
     * Starts as the News from the intent, which is null when launched by id alone, and is replaced
     * by the fetched news in onHeaderDataLoaded.
     */
    private News mNews;
    private ImageButton mButtonReply;
    private TextView mViewReplyContent;
    private NewsDetailHeaderView mViewHeader;

    /**
     * Launches with no News, so the header has nothing to show until the detail fetch supplies it.
     */
    public static void onAction(Activity context, int newsId) {
        NewsDetailAct.onAction(context, null, newsId);
    }

    /**
     * Reads news.id, so news must not be null here.
     */
    public static void onAction(Activity context, News news) {
        NewsDetailAct.onAction(context, news, news.id);
    }

    /**
     * Both values travel as intent extras, and news may be null. The screen is started for a
     * result under request code 39, and onEnterActivity runs only after the start call.
     */
    public static void onAction(Activity context, News news, int newsId) {
        Intent intent = new Intent(context, NewsDetailAct.class);
        intent.putExtra("id", newsId);
        intent.putExtra("news", news);
        context.startActivityForResult(intent, 39);
        onEnterActivity(context);
    }

    // share dialog gridview
    private GridView menuGrid;
    // 菜单文字
    private String[] menu_name_array = {"微信", "朋友圈", "微博", "QQ", "QQ空间" };

    // 菜单图片
    int[] menu_image_array = {R.drawable.btn_weichat, R.drawable.btn_friend, R.drawable.btn_weibo,
                                    R.drawable.btn_qq, R.drawable.btn_qqzone };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setMainAction(R.drawable.btn_share_selector);
        // A missing id extra defaults to 0, and that 0 is still handed to both fetchers.
        int newsId = getIntent().getIntExtra("id", 0);
        mNews = (News) getIntent().getSerializableExtra("news");
        // The header is built before the fetchers are set so that a passed News renders at once.
        // Here mNews may be null.
        mViewHeader = new NewsDetailHeaderView(this, mNews);
        setHeaderView(mViewHeader);
        setHeaderDataFetcher(getApiManager().getNewsDetailData(newsId));
        setListDataFetcher(getApiManager().listNewsComment(newsId));
        setListAdapter(new NewsCommentListAdapter(this));
        setListEmptyText(R.string.common_label_no_comment);
        setupFooterView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the header each time the screen returns to the front, so values changed while it
        // was hidden appear.
        if (mViewHeader != null) {
            mViewHeader.onActivityResume();
        }
    }

    @Override
    public void onItemClick(Comment item, int position) {
    }

    /**
     * No context menu actions; returning false lets the platform carry on with normal menu
     * processing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 8 is treated as a posted comment, and
        // every other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                    onCommentSuccess(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void onCommentSuccess(Intent data) {
        if (data != null) {
            Comment comment = (Comment) data.getSerializableExtra("comment");
            // Every guard must hold. A comment without userName, or a missing adapter, header or
            // News, drops the update with no message.
            if (comment != null && comment.userName != null && getListAdapter() != null && mViewHeader != null
                    && mNews != null) {
                ((NewsCommentListAdapter) getListAdapter()).addComment(comment);
                // Pre-increments the stored count so the model and the header agree. For example,
                // with 4 comments both mNews.commentCount and the header become 5.
                mViewHeader.setupCommentCount(++mNews.commentCount);
                // The list may still be showing its empty text, so after the first local comment
                // that text is hidden and the timeline is shown.
                hideListEmpty();
                showTimeline();
            }
        }
    }

    @Override
    public void onHeaderDataLoaded(News data) {
        super.onHeaderDataLoaded(data);
        // Replaces the intent's copy, so sharing and comment counts from here on use the fetched
        // news.
        mNews = data;
    }

    @Override
    public void onListDataLoaded(IcdList<Comment> data) {
        super.onListDataLoaded(data);
        // The server's totalCount overrides the local count when page info is present; otherwise
        // the existing count is shown again.
        if (data != null && data.pageInfo != null) {
            mNews.commentCount = data.pageInfo.totalCount;
        }
        mViewHeader.setupCommentCount(mNews.commentCount);
    }

    private void setupFooterView() {
        // The footer is inflated without a parent and attached through addView rather than set as
        // a list footer.
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.msg_action, null);
        mButtonReply = (ImageButton) view.findViewById(R.id.confirm);
        mViewReplyContent = (TextView) view.findViewById(R.id.text);
        // The send button is hidden and the text field cannot take focus, so the field acts only
        // as a button that opens the comment editor.
        mButtonReply.setVisibility(View.GONE);
        mViewReplyContent.setHint(getString(R.string.post_title_comment, ""));
        mViewReplyContent.setOnClickListener(this);
        mViewReplyContent.setFocusable(false);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text:
                // Hands the header data currently held by the base class to the comment screen.
                ActionNewsCommentAct.onAction(this, getHeaderData());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            // Only the main title action, which onCreate gives the share icon, opens the share
            // dialog.
            case R.id.title_action_main:
                openDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new dialog on every call, and menuGrid is overwritten with the grid of the latest
     * dialog.
     */
    private void openDialog() {
        View menuView = View.inflate(this, R.layout.share_dialog_gridview_menu, null);
        AlertDialog menuDialog = new AlertDialog.Builder(this).create();
        menuDialog.setView(menuView);
        menuGrid = (GridView) menuView.findViewById(R.id.gridview);
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
        // 监听菜单项
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into menu_name_array and menu_image_array: 0 WEIXIN, 1
                // WEIXIN_CIRCLE, 2 SINA, 3 QQ, 4 QZONE. Each choice shares the current mNews.
                if (position == 0) {
                    ShareUtils.shareNews(NewsDetailAct.this, mNews, SHARE_MEDIA.WEIXIN);
                }
                if (position == 1) {
                    ShareUtils.shareNews(NewsDetailAct.this, mNews, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                if (position == 2) {
                    ShareUtils.shareNews(NewsDetailAct.this, mNews, SHARE_MEDIA.SINA);
                }
                if (position == 3) {
                    ShareUtils.shareNews(NewsDetailAct.this, mNews, SHARE_MEDIA.QQ);
                }
                if (position == 4) {
                    ShareUtils.shareNews(NewsDetailAct.this, mNews, SHARE_MEDIA.QZONE);
                }
            }

        });

        menuDialog.show();

    }

    /**
     * Builds one map per entry from two parallel arrays. Index i must describe the same item in
     * both, and the image array must be at least as long as the name array.
     */
    private ListAdapter getMenuAdapter(String[] menuNameArray, int[] menuImageArray) {

        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", menuImageArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }

        // SimpleAdapter binds keys to views in order: itemImage goes to item_image and itemText
        // goes to item_text.
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.share_dialog_item_menu, new String[] { "itemImage", "itemText" },
                                        new int[] { R.id.item_image, R.id.item_text });
        return simperAdapter;

    }

}
