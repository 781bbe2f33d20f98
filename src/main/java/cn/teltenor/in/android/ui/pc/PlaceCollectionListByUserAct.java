/*
 * Shows one user's place collections. When opened with a place, it instead shows the user's
 * collections marked by whether each already holds that place. onCreate picks one of three modes
 * from the intent extras, builds a PlaceCollectionListAdapterForUser and sets a page fetcher.
 * onPageDataLoaded hands the fetched data to the adapter and switches between the list and an
 * empty hint. In place mode a tap either asks to remove the place from a collection or opens
 * ActionFavorAct to add it. onActivityResult applies returned changes to the adapter instead of
 * reloading.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.PlaceCollectionForUser;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.common.PageHintView;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class PlaceCollectionListByUserAct extends AbstractLoadedAct<PlaceCollectionForUser>
        implements View.OnClickListener, AdapterView.OnItemClickListener, TitleBar.OnTitleActionListener {

    /**
     * Modes set in onCreate: a place was given, the user is the current user, or the user is
     * someone else.
     */
    public static final int TYPE_FAVOR_TO = 0;
    public static final int TYPE_MYSELF = 1;
    public static final int TYPE_OTERS = 2;

    private ListView mListView;
    private PlaceCollectionListAdapterForUser mListAdapter;
    private ItemView mMore;
    private ItemView mMoreForList;
    private PlaceCollection mCurrentPlaceCollection;
    private Place mPlace;
    private User mUser;
    private int mType;
    private PageHintView mPageErrorView;

    /**
     * A null user starts nothing.
     */
    public static void onAction(Activity activity, User user) {
        if (user != null) {
            Intent intent = new Intent(activity, PlaceCollectionListByUserAct.class);
            intent.putExtra("user", user);
            activity.startActivity(intent);
            onEnterActivity(activity);
        }
    }

    /**
     * Starts nothing unless a place is given and the login check passes.
     */
    public static void onAction(Activity activity, Place place) {
        if (place != null
                && UserPreference.getInstance(activity).checkLogin(activity)) {
            Intent intent = new Intent(activity, PlaceCollectionListByUserAct.class);
            intent.putExtra("place", place);
            activity.startActivity(intent);
            onEnterActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_collection_list_act);

        mPlace = (Place) getIntent().getSerializableExtra("place");
        mUser = (User) getIntent().getSerializableExtra("user");
        // A place extra takes precedence, so place mode is chosen even if a user extra is also
        // present.
        if (mPlace != null) {
            mType = TYPE_FAVOR_TO;
        } else if (isCurrentUser(mUser)) {
            mType = TYPE_MYSELF;
        } else {
            mType = TYPE_OTERS;
        }

        mMore = (ItemView) findViewById(R.id.more);
        mMore.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list);
        // addListFooter reads mType, so it must run after the mode is set; on older ListView
        // versions it must also run before setAdapter.
        addListFooter();
        mListAdapter = new PlaceCollectionListAdapterForUser(this, mUser, mType != TYPE_FAVOR_TO);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        // Place and own modes show an add action, which onTitleAction turns into opening the edit
        // screen. Place mode fetches by place id, and the other two fetch by the user's id.
        switch (mType) {
            case TYPE_FAVOR_TO:
                getTitleBar().setTitle(R.string.place_collection_title_fav_to);
                getTitleBar().setMainAction(R.drawable.place_collection_icon_add);
                setPageDataFetcher(getApiManager().listPlaceCollectionWithPlace(mPlace.id));
                break;
            case TYPE_MYSELF:
                getTitleBar().setTitle(R.string.place_collection_title);
                setPageDataFetcher(getApiManager().listPlaceCollectionByUser(mUser.id));
                getTitleBar().setMainAction(R.drawable.place_collection_icon_add);
                break;
            case TYPE_OTERS:
                getTitleBar().setTitle(R.string.place_collection_title);
                setPageDataFetcher(getApiManager().listPlaceCollectionByUser(mUser.id));
                break;
        }
    }

    private void addListFooter() {
        // The footer leading to all collections is added only outside place mode.
        if (mType != TYPE_FAVOR_TO) {
            mMoreForList = new ItemView(this);
            mMoreForList.setArrow(true);
            mMoreForList.setIcon(getResources().getDrawable(R.drawable.place_collection_icon_more));
            mMoreForList.setTitle(getResources().getString(R.string.place_collection_label_more));
            mMoreForList.setBackground(0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = AndroidUtil.dp2px(this, 10);
            params.rightMargin = params.leftMargin;
            mMoreForList.setLayoutParams(params);
            mMoreForList.setOnClickListener(this);
            LinearLayout container = new LinearLayout(this);
            container.addView(mMoreForList);
            mListView.addFooterView(container);
        }
    }

    @Override
    public void onPageDataLoaded(PlaceCollectionForUser data) {
        // Base handling runs first. Then the adapter gets the data, and the empty hint follows its
        // row count, which is own plus favourite sizes.
        super.onPageDataLoaded(data);
        mListAdapter.setData(data);
        handleEmpty();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        final PlaceCollection pc = mListAdapter.getItem(position);
        // In place mode, a collection already holding the place asks for confirmation before
        // removal, and one without it goes to the add screen. Other modes open the detail screen.
        if (mType == TYPE_FAVOR_TO) {
            if (pc.hasPlace) {
                onCancelFavorDialog(pc);
            } else {
                onFavor(pc);
            }
        } else {
            PlaceCollectionDetailAct.onAction(this, pc);
        }
    }

    private void onFavor(PlaceCollection pc) {
        // Remembered so that a successful result for request code 16 can mark this collection as
        // holding the place.
        mCurrentPlaceCollection = pc;
        ActionFavorAct.onAction(this, pc, mPlace);
    }

    private void onCancelFavor(final PlaceCollection pc) {
        // Runs the removal request behind a progress dialog. Only on success is hasPlace cleared
        // and the list refreshed, which makes the adapter swap the row's right view for its arrow.
        ProgressDialogHelper.create(this, R.string.place_collection_msg_cancel_ing,
                getApiManager().cancelPlaceFromPlaceCollection(pc.id, mPlace.id))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                            @Override
                            public void onDataFetch(Result data) {
                                ToastTools.success(PlaceCollectionListByUserAct.this,
                                        R.string.place_collection_msg_success);
                                pc.hasPlace = false;
                                mListAdapter.notifyDataSetChanged();
                            }
                        }).show();
    }

    private void onCancelFavorDialog(final PlaceCollection pc) {
        // Removal starts only from the confirm button; cancel does nothing.
        AlertDialog.getInstance(R.string.place_collection_msg_cancel_place)
                .setAlertDialogListener(new AlertDialogInterface() {

                    @Override
                    public void onDialogConfirm(int id) {
                        onCancelFavor(pc);
                    }

                    @Override
                    public void onDialogCancel(int id) {

                    }
                }).show(getSupportFragmentManager(), "cancel");
    }

    /**
     * Clicks on the layout's more item and on the list footer both open the tab screen.
     */
    @Override
    public void onClick(View v) {
        PlaceCollectionTabAct.onAction(this);
    }

    @Override
    public void onTitleAction(int actionId) {
        switch (actionId) {
            case R.id.title_action_main:
                PlaceCollectionEditAct.onAction(this);
                break;
        }
    }

    private void handleEmpty() {
        if (mListAdapter.getCount() == 0) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    private void showEmpty() {
        // The hint is created and inserted once, with a message for another user's list or for
        // one's own, and is reused later. Weight 1 lets it take the remaining height.
        if (mPageErrorView == null) {
            mPageErrorView = new PageHintView(this);
            if (mType == TYPE_OTERS) {
                mPageErrorView.showEmpty(R.string.empty_pc,
                        R.drawable.common_icon_empty_pc);
            } else {
                mPageErrorView.showEmpty(R.string.empty_pc_me,
                        R.drawable.common_icon_empty_pc);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            mPageErrorView.setLayoutParams(params);
            addView(mPageErrorView, 1);
        }
        show(mPageErrorView);
        hide(mListView);
    }

    /**
     * The layout's more item is hidden once rows exist; showEmpty leaves it as it is.
     */
    private void hideEmpty() {
        hide(mPageErrorView);
        hide(mMore);
        show(mListView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, but every result still reaches the superclass
        // afterwards.
        if (resultCode == RESULT_OK) {
            // Acts on mCurrentPlaceCollection, which only onFavor sets, and marks it as holding
            // the place.
            if (requestCode == 16) {
                if (mCurrentPlaceCollection != null) {
                    mCurrentPlaceCollection.hasPlace = true;
                    mListAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 20) {
                PlaceCollection placeCollection = (PlaceCollection) data.getSerializableExtra("pc");
                mListAdapter.removeItem(placeCollection);
                handleEmpty();
            } else if (requestCode == 9) {
                PlaceCollection placeCollection = (PlaceCollection) data
                        .getSerializableExtra("place_collection");
                placeCollection.owner = mUser;
                mListAdapter.addItemToOwn(placeCollection);
                handleEmpty();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
