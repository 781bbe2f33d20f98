/*
 * Shows the user's bag as a grid of item slots backed by BagGridAdapter. The grid is filled first
 * from the cached response and then from a network request that also updates the slot capacity.
 * The title bar switches between view mode and sell mode. In sell mode the adapter lets items be
 * selected and calls setSellTitle with their recycle total. The main title action then either
 * returns to view mode when nothing is selected, or asks for confirmation and sends a delete
 * request for the selected ids. A title refresh, a successful sale, or an OK result for request
 * code 18 each run the same list request again.
 */
package cn.teltenor.in.android.ui.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Bag;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.JsonUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.prop.PropListAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class BagGridAct extends BasicAct implements OnDataFetcherListener<IcdList<Bag>>,
        View.OnClickListener, TitleBar.OnTitleRefreshListener, TitleBar.OnTitleActionListener {

    private ListView                        mListView;

    private BagGridAdapter                  mListAdapter;

    private HttpDataFetcher<IcdList<Bag>>   mDataFetcher;

    private View                            mFooter;

    private Button                          mAction;

    /**
     * Number of slots shown. It starts from the stored user value and is replaced by the server's
     * total count when that count is positive.
     */
    private int                             mCapacity;

    public static void onAction(Activity activity) {
        Intent intent = new Intent(activity, BagGridAct.class);
        // CLEAR_TOP brings an existing instance of this screen to the front and finishes the
        // activities above it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bag_grid_act);
        mCapacity = UserPreference.getInstance(this).getCurrentUser().bagCapacity;
        mListView = (ListView) findViewById(R.id.list);
        mListView.setDividerHeight(0);
        mListAdapter = new BagGridAdapter(this, mCapacity);
        mListView.setAdapter(mListAdapter);
        // The request is started before the cache is read, so the cached list fills the grid while
        // the request is pending. onDataFetch replaces it when the response arrives.
        mDataFetcher = getApiManager().listUserBag();
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();
        readCache();

        mFooter = findViewById(R.id.footer);
        mFooter.setVisibility(View.GONE);
        mAction = (Button) findViewById(R.id.action);
        mAction.setOnClickListener(this);

        // Starting in view mode sets the title using the stored capacity and adds the sell entry
        // to the title bar's extra actions.
        setViewMode();
        getTitleBar().setLoading(true);
    }

    @Override
    public void onTitleRefresh() {
        getTitleBar().setLoading(true);
        mDataFetcher.fetch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action:
            PropListAct.onAction(this);
            break;
        }
    }

    @Override
    public void onDataFetch(IcdList<Bag> result) {
        // A missing or zero total leaves the capacity unchanged. For example, a total of 24 stores
        // 24, gives the adapter 8 rows of 3, and puts 24 in the title.
        if (result != null && result.pageInfo != null && result.pageInfo.totalCount > 0) {
            mCapacity = result.pageInfo.totalCount;
            UserPreference.getInstance(this).updateBagCapacity(mCapacity);
            mListAdapter.setCapacity(mCapacity);
            getTitleBar().setTitle(StringUtil.format(this, R.string.bag_title, mCapacity));
        }
        // The list is replaced even when result is null.
        mListAdapter.setList(result);
        getTitleBar().setLoading(false);
    }

    @Override
    public void onDataError(Exception e) {
        ToastTools.fail(this, e);
        getTitleBar().setLoading(false);
    }

    @Override
    public void onTitleAction(int id) {
        switch (id) {
        // Sell mode is entered from the title bar's extra action. The main action is then the way
        // out, as handled by actionSellConfirm.
        case R.id.title_action_sell_prop:
            setSellMode();
            break;
        case R.id.title_action_main:
            actionSellConfirm();
            break;
        }
    }

    private void readCache() {
        // The cache is looked up under the fetcher's own key and parsed with its parser, so it
        // decodes the same way as a live response. A parse failure is ignored and the grid stays
        // as it was.
        String cache = ApiPreference.getInstance(this).getCache(mDataFetcher.getCacheKey());
        if (cache != null) {
            try {
                IcdList<Bag> result = JsonUtil.consume(mDataFetcher.getParser(), cache);
                mListAdapter.setList(result);
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 18 triggers a reload, and only while a fetcher
        // exists.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            if (mDataFetcher != null) {
                mDataFetcher.fetch();
                getTitleBar().setLoading(true);
            }
        }
    }

    /**
     * With nothing selected, the main action shows the cancel icon, so pressing it just returns to
     * view mode. With a selection, a confirmation dialog comes before the sale.
     */
    private void actionSellConfirm() {
        if (mListAdapter != null) {
            Integer[] select = mListAdapter.getSelectItemIds();
            if (select.length > 0) {
                AlertDialog.getInstance(R.string.msg_sell_prop_confirm).setAlertDialogListener(
                        new AlertDialogInterface() {
                            @Override
                            public void onDialogConfirm(int id) {
                                actionSell();
                            }

                            @Override
                            public void onDialogCancel(int id) {}
                        }).show(getSupportFragmentManager(), "sell");
            } else {
                setViewMode();
            }
        }
    }

    private void actionSell() {
        ProgressDialogHelper
                .create(this, R.string.msg_sell_prop,
                        getApiManager().deleteItemsFromBag(mListAdapter.getSelectItemIds()))
                .setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                    @Override
                    public void onDataFetch(Result result) {
                        // Reloads the bag. Meanwhile setViewMode removes the selected items from
                        // the adapter's list at once, so they disappear before the reload arrives.
                        if (mDataFetcher != null) {
                            mDataFetcher.fetch();
                        }
                        setViewMode();
                    }
                }).show();
    }

    private void setSellMode() {
        mListAdapter.setState(BagGridAdapter.STATE_SELL);
        // Sell mode removes both extra actions; setViewMode adds back only the sell entry.
        getTitleBar().removeMoreAction(R.id.title_action_add_to_desk);
        getTitleBar().removeMoreAction(R.id.title_action_sell_prop);
        // With no selection yet, this shows the cancel icon and the plain sell title.
        setSellTitle(0, 0);
    }

    /**
     * The adapter calls this after each selection change. With a selection, the main action
     * becomes confirm. For example, two items priced 5 and 3 give count 2 and a title showing 8,
     * while a selection whose prices add up to 0 uses the no-points title.
     */
    public void setSellTitle(int totlePoint, int count) {
        if (count > 0) {
            getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
            if (totlePoint == 0) {
                getTitleBar().setTitle(R.string.bag_sell_point_none_title);
            } else {
                getTitleBar().setTitle(StringUtil.format(this, R.string.bag_sell_point_title, totlePoint));
            }
        } else {
            getTitleBar().setMainAction(R.drawable.common_icon_cancel);
            getTitleBar().setTitle(R.string.bag_sell_title);
        }
    }

    /**
     * Switching the adapter to view mode also removes any still-selected items from its list.
     */
    private void setViewMode() {
        mListAdapter.setState(BagGridAdapter.STATE_VIEW);
        getTitleBar().setTitle(StringUtil.format(this, R.string.bag_title, mCapacity));
        getTitleBar().addMoreAction(this, R.string.title_action_sell_prop, R.id.title_action_sell_prop);
        getTitleBar().setMainAction(0);
    }
}
