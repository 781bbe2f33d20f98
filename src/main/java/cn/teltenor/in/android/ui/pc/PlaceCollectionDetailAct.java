/*
 * Shows one place collection as a header, a list of its replies and a footer field that opens the
 * reply screen. onCreate reads the id and an optional cached collection from the intent, builds
 * the favorite and delete fetchers, and hands the header and reply fetchers to the base class.
 * When the header data arrives, onHeaderDataLoaded records whether the signed-in user owns the
 * collection, and setupTitleBar turns that into edit and delete actions for the owner or a
 * favorite toggle for everyone else. Results from the reply and edit screens update the list, the
 * reply count and the header. mPlaceCollection and mIsCurrentUser are shared state read by the
 * title bar, favorite and delete handlers.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListWithTimeLineAct;
import cn.teltenor.in.android.ui.common.TitleBar.OnTitleActionListener;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper.OnDataFetcherSuccessListener;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.reply.ReplyListAdapter;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * The type arguments make the header data a PlaceCollection and each list row a Reply, as
 * onHeaderDataLoaded and onItemClick show.
 */
public class PlaceCollectionDetailAct extends
        AbstractLoadedListWithTimeLineAct<PlaceCollection, Reply> implements
        OnClickListener, OnTitleActionListener {
    /**
     * Comes from the "id" extra and is 0 when it is missing. Every fetcher built in onCreate and
     * setupDataFetcher is bound to this value.
     */
    private int mPlaceCollectionId;
    /**
     * Null until the header loads when the activity was started with only an id. Later it is
     * replaced by the loaded result and by the result of the edit screen.
     */
    private PlaceCollection mPlaceCollection;

    private PlaceCollectionDetailHeaderView mViewHeader;

    private View mViewFooter;
    private ImageButton mButtonReply;
    private TextView mViewReplyContent;

    /**
     * These three fetchers are created once in setupDataFetcher. The two favorite fetchers report
     * through the listener fields below, and the delete fetcher runs inside a progress dialog.
     */
    private HttpDataFetcher<Result> mOnDeleteFavoriteDataFetcher;
    private HttpDataFetcher<Result> mOnFavoriteDataFetcher;
    private HttpDataFetcher<Result> mOnDeleteDataFetcher;

    /**
     * Stays false until onHeaderDataLoaded runs. It decides which title actions exist and guards
     * the delete and edit paths.
     */
    private boolean mIsCurrentUser;

    /**
     * Passes only the id, so the header starts with a null collection until the fetch returns.
     */
    public static void onAction(Activity activity, int id) {
        Intent intent = new Intent(activity, PlaceCollectionDetailAct.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, 20);
        onEnterActivity(activity);
    }

    /**
     * Also serializes the collection so the header can show it at once; pc must not be null
     * because pc.id is read first.
     */
    public static void onAction(Activity activity, PlaceCollection pc) {
        Intent intent = new Intent(activity, PlaceCollectionDetailAct.class);
        intent.putExtra("id", pc.id);
        intent.putExtra("pc", pc);
        activity.startActivityForResult(intent, 20);
        onEnterActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.place_collection_title_detail);

        mPlaceCollectionId = getIntent().getIntExtra("id", 0);
        mPlaceCollection = (PlaceCollection) getIntent().getSerializableExtra(
                "pc");

        // Must follow the read of mPlaceCollectionId, because the fetchers capture the id when
        // they are built.
        setupDataFetcher();

        mViewHeader = new PlaceCollectionDetailHeaderView(this,
                mPlaceCollection);
        setHeaderView(mViewHeader);

        // Location is optional: with no last location, both coordinates are passed as null.
        String lat = null;
        String lng = null;
        Location location = getLastLocation();
        if (location != null) {
            lat = location.getLat();
            lng = location.getLng();
        }
        setHeaderDataFetcher(getApiManager().getPlaceCollection(
                mPlaceCollectionId, lat, lng));
        setListDataFetcher(getApiManager().listReply(20, mPlaceCollectionId));
        setListAdapter(new ReplyListAdapter(this));

        setListEmptyText(R.string.common_label_no_comment);

        // Long-pressing a reply opens the context menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        setupFooterView();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo adapterMenuInfo = (AdapterContextMenuInfo) item
                .getMenuInfo();

        // The list position counts header rows, so they are subtracted to get the adapter index.
        // For example, with one header view, list position 3 is adapter item 2.
        Reply reply = getListAdapter().getItem(
                adapterMenuInfo.position - getListView().getHeaderViewsCount());
        switch (item.getItemId()) {
        case R.id.id_delete:
            // Ownership is checked again here, not only when the menu was built.
            if (isCurrentUser(reply.user)) {
                actionDelete(reply);
            }
            break;
        default:
            break;
        }

        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        Reply reply = getListAdapter().getItem(
                info.position - getListView().getHeaderViewsCount());

        // A delete entry is added only for the signed-in user's own replies.
        if (reply != null && isCurrentUser(reply.user)) {
            menu.add(Menu.NONE, R.id.id_delete, Menu.NONE,
                    R.string.msg_delete_reply);
            menu.setHeaderTitle(reply.content);
        }
    }

    /**
     * Deletes a reply through a progress dialog. On success it removes the row and lowers the
     * header's reply count. When the count reaches zero, the timeline is hidden; for example,
     * deleting the only reply takes the count from 1 to 0.
     */
    public void actionDelete(final Reply reply) {
        ProgressDialogHelper
                .create(this, R.string.msg_common_choose_title,
                        getApiManager().deleteReply(reply.id))
                .setOnDataFetcherSuccessListener(
                        new OnDataFetcherSuccessListener<Result>() {

                            @Override
                            public void onDataFetch(Result result) {
                                getListAdapter().removeItem(reply);

                                // Assumes the header data has loaded, since pc is dereferenced
                                // without a null check.
                                PlaceCollection pc = getHeaderData();
                                pc.replyCount--;
                                mViewHeader.updateReplyCount(pc.replyCount);

                                if (pc.replyCount == 0) {
                                    hideTimeline();
                                }
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Codes 7 and 8 both add the returned reply, code 7
        // also tells the header a share finished, and code 17 carries the edited collection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 7:
                onReplySuccess(data);
                ((PlaceCollectionDetailHeaderView) getHeaderView())
                        .onShareComplete();
                break;
            case 8:
                onReplySuccess(data);
                break;
            case 17:
                mPlaceCollection = (PlaceCollection) data
                        .getSerializableExtra("place_collection");
                // The owner is set to the current user, who is the only user shown the edit
                // action.
                mPlaceCollection.owner = getCurrentUser();

                setupTitleBar();
                getHeaderView().setData(mPlaceCollection);
                break;
            default:
                break;
            }
        }
    }

    /**
     * For the owner, the main action is the edit icon plus a delete entry. For other users, it
     * shows the favored or favor icon, and the favor icon when the collection is still null. Every
     * user gets the QR entry.
     */
    public void setupTitleBar() {
        if (mIsCurrentUser) {
            getTitleBar().setMainAction(R.drawable.common_icon_edit);
            getTitleBar().addMoreAction(this,
                    R.string.title_action_delete, R.id.title_action_delete_pc);
        } else {
            getTitleBar()
                    .setMainAction(
                            mPlaceCollection != null
                                    && mPlaceCollection.isFavorite ? R.drawable.common_icon_favored
                                    : R.drawable.common_icon_favor);
        }

        getTitleBar().addMoreAction(this, R.string.title_action_view_qr,
                R.id.title_action_view_qr);
    }

    /**
     * Inflates the footer only once. The send button is hidden and the text view cannot take
     * focus, so a tap goes through onClick to the reply screen instead of allowing inline typing.
     */
    private void setupFooterView() {
        if (mViewFooter == null) {
            mViewFooter = LayoutInflater.from(this).inflate(
                    R.layout.msg_action, null);

            mButtonReply = (ImageButton) mViewFooter
                    .findViewById(R.id.confirm);
            mViewReplyContent = (TextView) mViewFooter
                    .findViewById(R.id.text);

            mButtonReply.setVisibility(View.GONE);
            mViewReplyContent.setHint(getString(R.string.common_label_publish_comment));
            mViewReplyContent.setOnClickListener(this);
            mViewReplyContent.setFocusable(false);
            
            addView(mViewFooter);
        }
    }

    /**
     * Called from onCreate after the id is read, so all three fetchers are bound to that id for
     * the activity's lifetime.
     */
    private void setupDataFetcher() {
        mOnFavoriteDataFetcher = getApiManager()
                .createFavoriteOfPlaceCollection(mPlaceCollectionId);
        mOnFavoriteDataFetcher
                .setOnDataFetcherListener(mOnCreateFavoriteDataFetcherListener);
        mOnDeleteFavoriteDataFetcher = getApiManager()
                .deleteFavoriteOfPlaceCollection(mPlaceCollectionId);
        mOnDeleteFavoriteDataFetcher
                .setOnDataFetcherListener(mOnDeleteFavoriteDataFetcherListener);

        mOnDeleteDataFetcher = getApiManager().deletePlaceCollection(
                mPlaceCollectionId);
    }

    @Override
    public void onHeaderDataLoaded(PlaceCollection result) {
        super.onHeaderDataLoaded(result);

        // Fresh server data replaces any copy that came in the intent.
        mPlaceCollection = result;
        // A collection without an owner is treated as not owned by the current user.
        mIsCurrentUser = mPlaceCollection.owner != null
                && isCurrentUser(mPlaceCollection.owner);

        setupTitleBar();

        mViewHeader.updateReplyCount(mPlaceCollection.replyCount);
    }

    @Override
    public void onItemClick(Reply item, int position) {
        ActionReplyAct.onAction(this, getHeaderData(), item);
    }

    /**
     * On success it marks the collection as a favorite, rebuilds the title bar so the favored icon
     * shows, and shows a toast. Errors are ignored.
     */
    private OnDataFetcherListener<Result> mOnCreateFavoriteDataFetcherListener = new OnDataFetcherListener<Result>() {

        @Override
        public void onDataFetch(Result result) {
            if (mPlaceCollection != null) {
                mPlaceCollection.isFavorite = true;
                setupTitleBar();
                ToastTools.success(PlaceCollectionDetailAct.this,
                        R.string.place_collection_msg_favor_success);
            }
        }

        @Override
        public void onDataError(Exception e) {
        }
    };

    /**
     * The mirror of the favorite listener: it clears the flag, rebuilds the title bar and shows
     * the cancel toast.
     */
    private OnDataFetcherListener<Result> mOnDeleteFavoriteDataFetcherListener = new OnDataFetcherListener<Result>() {

        @Override
        public void onDataFetch(Result result) {
            if (mPlaceCollection != null) {
                mPlaceCollection.isFavorite = false;
                setupTitleBar();
                ToastTools
                        .success(PlaceCollectionDetailAct.this,
                                R.string.place_collection_msg_favor_canceled);
            }
        }

        @Override
        public void onDataError(Exception e) {
        }
    };

    /**
     * Reads the "reply" extra and does nothing if the intent or the reply is missing. Otherwise it
     * adds the reply and increments the count before showing it, so a count of 4 displays as 5.
     */
    private void onReplySuccess(Intent data) {
        if (data != null) {
            Reply reply = (Reply) data.getSerializableExtra("reply");
            if (reply != null) {
                hideListEmpty();
                ((ReplyListAdapter) getListAdapter()).addReply(reply);

                PlaceCollection pc = getHeaderData();
                mViewHeader.updateReplyCount(++pc.replyCount);
                
                showTimeline();
            }
        }
    }

    /**
     * The login check runs first. The current isFavorite flag chooses between removing and adding
     * the favorite, and nothing happens until the collection exists. stop() is called on the same
     * fetcher before fetch.
     */
    public void onFavor() {
        if (UserPreference.getInstance(this).checkLogin(this)) {
            if (mPlaceCollection != null) {
                if (mPlaceCollection.isFavorite) {
                    mOnDeleteFavoriteDataFetcher.stop();
                    mOnDeleteFavoriteDataFetcher.fetch();
                } else {
                    mOnFavoriteDataFetcher.stop();
                    mOnFavoriteDataFetcher.fetch();
                }
            }
        }
    }

    public void onDelete() {
        showDeleteConfirmDialog();
    }

    /**
     * Dispatches the title bar actions. The QR screen gets the loaded collection's id and request
     * code 20.
     */
    @Override
    public void onTitleAction(int id) {
        switch (id) {
        case R.id.title_action_view_qr:
            QRViewAct.onAction(this, 20, getHeaderData().id);
            break;
        case R.id.title_action_delete_pc:
            // Delete is only reachable by the owner, matching the entry added in setupTitleBar.
            if (mIsCurrentUser) {
                onDelete();
            }
            break;
        // The main action means edit for the owner and the favorite toggle for anyone else.
        case R.id.title_action_main:
            if (mIsCurrentUser) {
                PlaceCollectionEditAct.onAction(this, mPlaceCollection);
            } else {
                onFavor();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The footer text view opens the reply screen, but only after the login check passes.
        case R.id.text:
            if (UserPreference.getInstance(this).checkLogin(this)) {
                ActionReplyAct.onAction(this, mPlaceCollection);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Asks for confirmation, then runs the delete fetcher inside a progress dialog. On success it
     * returns RESULT_OK with the collection under the "pc" extra and finishes. Cancelling does
     * nothing.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog
                .getInstance(R.string.place_collection_title_delete_confirm)
                .setAlertDialogListener(new AlertDialogInterface() {

                    @Override
                    public void onDialogConfirm(int id) {
                        ProgressDialogHelper
                                .create(PlaceCollectionDetailAct.this,
                                        R.string.place_collection_title_deleting,
                                        mOnDeleteDataFetcher)
                                .setOnDataFetcherSuccessListener(
                                        new OnDataFetcherSuccessListener<Result>() {

                                            @Override
                                            public void onDataFetch(
                                                    Result result) {
                                                setResult(
                                                        PlaceCollectionDetailAct.RESULT_OK,
                                                        new Intent()
                                                                .putExtra(
                                                                        "pc",
                                                                        mPlaceCollection));
                                                finish();
                                            }
                                        }).show();
                    }

                    @Override
                    public void onDialogCancel(int id) {
                    }
                }).show(getSupportFragmentManager(), "delete");
    }

}
