/*
 * One tab of a paged list of place collections. The base list fragment fetches through the fetcher
 * set here and shows rows with PlaceCollectionListAdapter. A tapped row opens that collection's
 * detail screen by its id. The sort type travels in the arguments and is read in
 * onActivityCreated, after the base class has built the list view in onCreateView.
 */
package cn.teltenor.in.android.ui.pc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

/**
 * One tab of all place collections; the "type" argument is the sort sent to the API (0 hot, 1 new,
 * 2 essence).
 */
public class PlaceCollectionListFragment extends AbsFragmentLoadedListInTab<PlaceCollection> {

    public PlaceCollectionListFragment() {
        // No-argument constructor for the framework to recreate the fragment; -1 means no tab
        // index.
        super(-1);
    }

    public PlaceCollectionListFragment(int tabIndex) {
        super(tabIndex);
    }

    /**
     * Passes type through arguments so it survives recreation; tabIndex goes only to the
     * constructor.
     */
    public static PlaceCollectionListFragment getInstance(int type, int tabIndex) {
        // Only this path sets the arguments; a fragment made with the no-argument constructor has
        // none of its own.
        PlaceCollectionListFragment fragment = new PlaceCollectionListFragment(tabIndex);

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The rows draw their own card backgrounds and separator lines.
        getListView().setDividerHeight(0);
        // With an empty drawable as the selector, a pressed row gets no list highlight drawn over
        // its card.
        getListView().setSelector(R.drawable.empty);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A bundle without a type key falls back to 0. The fetcher and the adapter are set only
        // after super, so the base class's list exists by then.
        setListDataFetcher(getApiManager().listPlaceCollection(getArguments().getInt("type", 0)));
        setListAdapter(new PlaceCollectionListAdapter(getActivity()));

        setListEmptyIcon(R.drawable.common_icon_empty_pc);
        setListEmptyText(R.string.empty_pc);
    }

    @Override
    public void onItemClick(PlaceCollection item, int position) {
        // Only the item's id is passed; the position is not used.
        PlaceCollectionDetailAct.onAction(getActivity(), item.id);
    }
}
