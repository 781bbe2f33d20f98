/*
 * Shows the event list in a home tab. On activity creation it shows the title bar with a fixed
 * title and no selector entries, sets up the list view and installs EventListByPlaceAdapter. It
 * then sets listEvent as the list's data source, together with the event-specific empty icon and
 * text. Resuming the tab reapplies the title bar and redraws the list; title selections, title
 * actions and item clicks do nothing.
 */
package cn.teltenor.in.android.ui.home;

import android.os.Bundle;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Event;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.event.EventListByPlaceAdapter;

/**
 * 广播 - 事件
 */
public class HomeEventListFragment extends AbsFragmentLoadedList<Event> implements TitleBar.OnTitleActionListener,
                                                                                   TitleBar.onTitleSelectListener,
                                                                                   TitleBar.OnTitleRefreshListener,
                                                                                   HomeTab {
    private ImageView mButtonRefresh;

    private int mTitleSelection = -1;
    private boolean isLoadFromNetwork = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingContentId(R.id.home_eventlist_loading_content);
        setContentLayout(R.layout.home_eventlist_fragment);
        // The feed empty icon set here is replaced by the event icon once setDataFetcher runs.
        setListEmptyIcon(R.drawable.common_icon_empty_feed);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is installed before the data source, so loaded items have an adapter to go
        // into.
        super.onActivityCreated(savedInstanceState);
        // 设置Titlebar
        setupTitleBar();
        // 设置ListView
        setupListView();
        // Set ListAdapter
        setListAdapter(new EventListByPlaceAdapter(getActivity()));
        // 设置数据源
        setDataFetcher();
    }

    private void setDataFetcher() {
        setListDataFetcher(getApiManager().listEvent());
        setListEmptyIcon(R.drawable.common_icon_empty_event);
        setListEmptyText(R.string.empty_event);
    }

    private void setupTitleBar() {
        getActivity().getSupportFragmentManager().beginTransaction().show(getTitleBar())
                .commitAllowingStateLoss();
        // No selector entries are given, so this tab offers no channel choice in the title.
        getTitleBar().setTitleSelector(null);
        getTitleBar().setTitle(R.string.poi_title_event_list);
        getTitleBar().setMainAction(0);
    }

    private void setupListView() {
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
        getListView().setLoadMoreOnScrollBottom();
    }

    @Override
    public void onTitleSelect(int index) {
    }

    @Override
    public void onItemClick(Event item, int position) {
    }

    @Override
    public void onTabResume() {
        // Reapplies the fixed title setup on each resume and redraws any loaded events.
        setupTitleBar();
        if (getListAdapter() != null) {
            getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onTabPause() {
    }

    @Override
    public void onTitleAction(int id) {
    }

}
