/*
 * Shows one CDInfo as a header above its paged comment list, with a tappable reply bar and a share
 * dialog. onCreate builds the header from the CDInfo passed in the intent, if there is one, and
 * registers the detail and comment fetchers keyed by the intent id. The superclass drives loading
 * and calls onHeaderDataLoaded and onListDataLoaded, which replace mCdInfo and refresh the
 * header's comment count. A result with request code 8 that carries a "comment" extra is added to
 * the list locally, without reloading.
 */
package cn.teltenor.in.android.ui.bigcd;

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
import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.share.ShareUtils;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListWithTimeLineAct;
import cn.teltenor.in.android.ui.comment.ActionCDInfoCommentAct;
import cn.teltenor.in.android.ui.comment.NewsCommentListAdapter;
import cn.teltenor.in.android.ui.common.TitleBar;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

public class CDInfoDetailAct extends AbstractLoadedListWithTimeLineAct<CDInfo, Comment> implements
        View.OnClickListener, TitleBar.OnTitleActionListener {

    public static final String ACTION_APPRAISE_FEED = "ACTION_APPRAISE_FEED";
    public static final String ACTION_DELETE_FEED = "ACTION_DELETE_FEED";
    public static final int DIALOG_REPLY = 1;

    private ImageButton mButtonReply;

    private TextView mViewReplyContent;

    private CDInfoDetailHeaderView mViewHeader;

    private CDInfo mCdInfo;

    private GridView menuGrid;

    // 分享列表开始
    private String[] menu_name_array = {"微信", "朋友圈", "微博", "QQ", "QQ空间"};

    /**
     * Parallel to menu_name_array: index i pairs a label with its icon, and the grid position
     * selects the share target in openDialog.
     */
    int[] menu_image_array = {R.drawable.btn_share_weichat_selector, R.drawable.btn_share_friend_selector, R.drawable.btn_share_weibo_selector, R.drawable.btn_share_qq_selector, R.drawable.btn_share_qqzone_selector};

    /**
     * Opens with only an id, so the header starts from a null CDInfo until the detail fetch
     * completes.
     */
    public static void onAction(Activity context, int id) {
        onAction(context, null, id);
    }

    public static void onAction(Activity context, CDInfo cdInfo) {
        onAction(context, cdInfo, cdInfo.id);
    }

    public static void onAction(Activity context, CDInfo cdInfo, int id) {
        Intent intent = new Intent(context, CDInfoDetailAct.class);
        intent.putExtra("id", id);
        intent.putExtra("cdinfo", cdInfo);
        // Started for a result with request code 39, so the caller can react when this screen
        // closes.
        context.startActivityForResult(intent, 39);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setMainAction(R.drawable.btn_share_selector);

        // Defaults to 0 when no id was passed; both fetchers below use this value.
        int cdInfoId = getIntent().getIntExtra("id", 0);
        // cdInfo先可以default init 再>>再刷新网络
        mCdInfo = (CDInfo) getIntent().getSerializableExtra("cdinfo");
        mViewHeader = new CDInfoDetailHeaderView(this, mCdInfo);
        setHeaderView(mViewHeader);

        setHeaderDataFetcher(getApiManager().getCDInfoDetailData(cdInfoId));
        setListDataFetcher(getApiManager().listCDInfoComment(cdInfoId));

        setListAdapter(new NewsCommentListAdapter(this));
        setListEmptyText(R.string.common_label_no_comment);
        setupFooterView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewHeader != null) {
            mViewHeader.onActivityResume();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 8:
                onCommentSuccess(data);
                break;
        }
    }

    private void onCommentSuccess(Intent data) {
        if (data != null) {
            Comment comment = (Comment) data.getSerializableExtra("comment");

            // A comment without a user name, or a missing adapter, header or mCdInfo, is dropped
            // without changing anything.
            if (comment != null && comment.userName != null
                    && getListAdapter() != null && mViewHeader != null
                    && mCdInfo != null) {
                ((NewsCommentListAdapter) getListAdapter()).addComment(comment);
                // Pre-increments the stored count so the header shows the new total; for example,
                // 4 becomes 5.
                mViewHeader.setupCommentCount(++mCdInfo.commentCount);
                hideListEmpty();
                showTimeline();
            }
        }
    }

    @Override
    public void onHeaderDataLoaded(CDInfo data) {
        super.onHeaderDataLoaded(data);
        mCdInfo = data;
    }

    @Override
    public void onListDataLoaded(IcdList<Comment> data) {
        super.onListDataLoaded(data);
        // The server's totalCount replaces any local count. When no page info arrives, the header
        // is refreshed with the count already held.
        if (data != null && data.pageInfo != null) {
            mCdInfo.commentCount = data.pageInfo.totalCount;
        }
        mViewHeader.setupCommentCount(mCdInfo.commentCount);
    }

    private void setupFooterView() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.msg_action, null);

        mButtonReply = (ImageButton) view
                .findViewById(R.id.confirm);
        mViewReplyContent = (TextView) view
                .findViewById(R.id.text);

        // The send button stays hidden and the text field cannot take focus, so a tap reaches
        // onClick and opens the comment screen instead of allowing typing here.
        mButtonReply.setVisibility(View.GONE);

        mViewReplyContent.setHint(getString(R.string.post_title_comment, ""));
        mViewReplyContent.setOnClickListener(this);
        mViewReplyContent.setFocusable(false);

        addView(view);
    }

    @Override
    public void onItemClick(Comment item, int position) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text:
                ActionCDInfoCommentAct.onAction(this, getHeaderData());
                break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
            case R.id.title_action_main:
                openDialog();
                break;
        }
    }

    private void openDialog() {
        // 显示出分享按钮
        View menuView = View.inflate(this, R.layout.share_dialog_gridview_menu, null);
        AlertDialog menuDialog = new AlertDialog.Builder(this).create(); // 创建AlertDialog对象
        menuDialog.setView(menuView);
        menuGrid = (GridView) menuView.findViewById(R.id.gridview); // 找到dialog的布局文件内的控件
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Positions 0 to 4 follow the order of menu_name_array, and each share uses the
                // current mCdInfo.
                if (arg2 == 0) {
                    ShareUtils.shareCDInfo(CDInfoDetailAct.this, mCdInfo, SHARE_MEDIA.WEIXIN);
                }
                if (arg2 == 1) {
                    ShareUtils.shareCDInfo(CDInfoDetailAct.this, mCdInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                if (arg2 == 2) {
                        ShareUtils.shareCDInfo(CDInfoDetailAct.this, mCdInfo, SHARE_MEDIA.SINA);
                }
                if (arg2 == 3) {
                        ShareUtils.shareCDInfo(CDInfoDetailAct.this, mCdInfo, SHARE_MEDIA.QQ);
                }
                if (arg2 == 4) {
                        ShareUtils.shareCDInfo(CDInfoDetailAct.this, mCdInfo, SHARE_MEDIA.QZONE);
                }
            }
        });

        menuDialog.show();
    }

    private ListAdapter getMenuAdapter(String[] menuNameArray,
                                       int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // Indexes imageResourceArray with the same i, so it must be at least as long as
        // menuNameArray.
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        // The "itemImage" and "itemText" keys bind to item_image and item_text in each grid cell,
        // in that order.
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
                R.layout.share_dialog_item_menu, new String[]{"itemImage",
                "itemText"}, new int[]{R.id.item_image, R.id.item_text});
        return simperAdapter;
    }

}
