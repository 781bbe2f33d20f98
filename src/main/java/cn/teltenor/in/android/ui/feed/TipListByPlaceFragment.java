/*
 * Shows one place's tips as a divider-less list inside a tab. getInstance packs the place and a
 * sort code into the arguments, and onActivityCreated reads them back, so the fragment must be
 * made through getInstance. onActivityCreated then sets up the fetcher, the adapter and the
 * empty-state text chosen by the sort. Row clicks are handled by the adapter's tip views, not by
 * onItemClick.
 */
package cn.teltenor.in.android.ui.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedListInTab;

/**
 * 某一地点的推荐列表
 */
public class TipListByPlaceFragment extends AbsFragmentLoadedListInTab<Feed> {
    private Place mPlace;

    /**
     * The no-argument constructor passes -1 as the tab index and sets no arguments bundle.
     */
    public TipListByPlaceFragment() {
        super(-1);
    }

    public TipListByPlaceFragment(int tabIndex) {
        super(tabIndex);
    }

    public static TipListByPlaceFragment getInstance(Place place, int sort, int tabIndex) {
        TipListByPlaceFragment fragment = new TipListByPlaceFragment(tabIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("place", place);
        bundle.putInt("sort", sort);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The divider and selector are changed only after the base class has built the view,
        // because getListView needs that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is read here without a null check, so a fragment made without getInstance
        // fails at this point.
        mPlace = (Place) getArguments().getSerializable("place");
        int sort = getArguments().getInt("sort");

        setListDataFetcher(getApiManager().listTipByPlace(mPlace.id, sort));
        setListAdapter(new TipListByPlaceAdapter(getActivity()));

        setListEmptyIcon(R.drawable.common_icon_empty_tip);
        // Sort code 1 gets the picture-tip empty message; any other value falls through to the
        // general one.
        switch (sort) {
            case 1:
                setListEmptyText(R.string.empty_picture_tip);
                break;
        default:
            setListEmptyText(R.string.empty_tip);
            break;
        }
    }

    @Override
    public void onItemClick(Feed item, int position) {
    }
}
