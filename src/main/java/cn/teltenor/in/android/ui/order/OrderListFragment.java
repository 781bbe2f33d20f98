/*
 * Lists orders of one type in a tab and opens OrderInfoAct for a tapped order. The type comes from
 * the fragment arguments set by getInstance and is read in onActivityCreated to build the list
 * fetcher. A RESULT_OK coming back under OrderInfoAct.REQ_DELETE_ORDER reloads the list.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

public class OrderListFragment extends AbsFragmentLoadedListInTab<Order> {

    public OrderListFragment() {
        // The no-argument constructor uses -1 as the tab index. Arguments survive recreation, but
        // the index given to the other constructor does not.
        super(- 1);
    }

    public OrderListFragment(int tabIndex) {
        super(tabIndex);
    }

    /**
     * The type goes into the arguments bundle, so it is still there if the system recreates the
     * fragment through the no-argument constructor.
     */
    public static OrderListFragment getInstance(int type, int tabIndex) {
        OrderListFragment fragment = new OrderListFragment(tabIndex);

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Zero divider height and an empty selector drawable remove both the list dividers and the
        // press highlight.
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing "type" argument falls back to 0.
        setListDataFetcher(getApiManager().listOrder(getArguments().getInt("type", 0)));
        setListAdapter(new OrderListAdapter(getActivity()));

        setListEmptyIcon(R.drawable.common_icon_empty_order);
        setListEmptyText(R.string.empty_order);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when OrderInfoAct finished with RESULT_OK, which it sets after a successful
        // cancel.
        if (requestCode == OrderInfoAct.REQ_DELETE_ORDER && resultCode == Activity.RESULT_OK) {
            reloadListData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(Order item, int position) {
        // Uses the fragment overload so the result comes back to this fragment.
        OrderInfoAct.onAction(this, item.id);
    }
}
