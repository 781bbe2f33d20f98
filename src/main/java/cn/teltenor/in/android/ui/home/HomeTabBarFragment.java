/*
 * Draws a four-button tab bar and tracks which tab is current. A tap or setCurrentTab updates
 * mCurrentTab; setupButtonsStyle then recolors icons and text, and setupButtonNotice refreshes the
 * badges. Taps also report the chosen tab to the registered OnTabClickListener. A broadcast
 * receiver, registered in onActivityCreated and unregistered in onDestroy, refreshes the badges
 * whenever the notice action arrives. The buttons are looked up in onViewCreated, so every styling
 * call relies on that having run.
 */
package cn.teltenor.in.android.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.widget.HomeTabButton;

public class HomeTabBarFragment extends Fragment {

    /**
     * Tabs the bar can select; News is the starting value of mCurrentTab.
     */
    public enum TabName {
        News, BigChengdu, More, EventList
    }

    public interface OnTabClickListener {

        public void onTabClick(TabName name);
    }

    private TabName mCurrentTab = TabName.News;
    private OnTabClickListener mOnTabButtonClickListener;

    private HomeTabButton mButtonTabNews;
    private HomeTabButton mButtonTabBigChengdu;
    private HomeTabButton mButtonTabMore;
    private HomeTabButton mButtonTabEventList;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // An unknown view id leaves mCurrentTab unchanged, but the bar is still restyled and
            // the listener still gets the current tab.
            switch (view.getId()) {
                case R.id.tab_news:
                    mCurrentTab = TabName.News;
                    break;

                case R.id.tab_big_chengdu:
                    mCurrentTab = TabName.BigChengdu;
                    break;
                case R.id.tab_eventlist:
                    mCurrentTab = TabName.EventList;
                    break;
                case R.id.tab_more:
                    mCurrentTab = TabName.More;
                    break;
            }

            setupButtonsStyle();
            setupButtonNotice();
            // The listener is optional; the bar updates its own look either way.
            if (mOnTabButtonClickListener != null) {
                mOnTabButtonClickListener.onTabClick(mCurrentTab);
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the same action string that the filter registered in onActivityCreated
            // names.
            if ("cn.teltenor.in.intent.NOTICE".equals(action)) {
                setupButtonNotice();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_tab_bar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons must be found first, because the listener and style steps dereference them.
        setupViews();
        setupViewsListener();
        setupButtonsStyle();
        setupButtonNotice();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered against the activity, so onDestroy must unregister this same receiver object
        // through the activity.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("cn.teltenor.in.intent.NOTICE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void setupViews() {
        mButtonTabNews = (HomeTabButton) getView().findViewById(R.id.tab_news);
        mButtonTabBigChengdu = (HomeTabButton) getView().findViewById(R.id.tab_big_chengdu);
        mButtonTabEventList = (HomeTabButton) getView().findViewById(R.id.tab_eventlist);
        mButtonTabMore = (HomeTabButton) getView().findViewById(R.id.tab_more);
    }

    private void setupViewsListener() {
        mButtonTabNews.setOnClickListener(mOnClickListener);
        mButtonTabBigChengdu.setOnClickListener(mOnClickListener);
        mButtonTabEventList.setOnClickListener(mOnClickListener);
        mButtonTabMore.setOnClickListener(mOnClickListener);
    }

    private void setupButtonsStyle() {
        // A button gets its highlight icon and red text only when it matches mCurrentTab, and
        // mCurrentTab only ever holds one of the four constants, so exactly one button is
        // highlighted.
        mButtonTabNews.setIconResource(mCurrentTab == TabName.News ?
                R.drawable.home_tab_icon_news_highlight :
                R.drawable.home_tab_icon_news);
        mButtonTabBigChengdu.setIconResource(mCurrentTab == TabName.BigChengdu ?
                R.drawable.home_tab_icon_cdinfo_highlight :
                R.drawable.home_tab_icon_cdinfo);
        mButtonTabEventList.setIconResource(mCurrentTab == TabName.EventList ?
                R.drawable.home_tab_icon_life_highlight :
                R.drawable.home_tab_icon_life);
        mButtonTabMore.setIconResource(mCurrentTab == TabName.More ?
                R.drawable.home_tab_icon_more_highlight :
                R.drawable.home_tab_icon_more);
        mButtonTabNews.setBackgroundResource(R.drawable.empty);
        mButtonTabBigChengdu.setBackgroundResource(R.drawable.empty);
        mButtonTabEventList.setBackgroundResource(R.drawable.empty);
        mButtonTabMore.setBackgroundResource(R.drawable.empty);

        int selected = getResources().getColor(R.color.text_red);
        int unselected = getResources().getColor(R.color.text_gray);
        mButtonTabNews.setTextColor(mCurrentTab == TabName.News ? selected : unselected);
        mButtonTabBigChengdu.setTextColor(mCurrentTab == TabName.BigChengdu ? selected : unselected);
        mButtonTabEventList.setTextColor(mCurrentTab == TabName.EventList ? selected : unselected);
        mButtonTabMore.setTextColor(mCurrentTab == TabName.More ? selected : unselected);

        // 4dp of vertical padding, converted to pixels, is applied to every button on each
        // restyle.
        int padding = AndroidUtil.dp2px(getActivity(), 4);
        mButtonTabNews.setPadding(0, padding, 0, padding);
        mButtonTabBigChengdu.setPadding(0, padding, 0, padding);
        mButtonTabEventList.setPadding(0, padding, 0, padding);
        mButtonTabMore.setPadding(0, padding, 0, padding);
    }

    private void setupButtonNotice() {
        // Only the More button can show a badge; the other three are always hidden here.
        checkMoreNotice();

        mButtonTabNews.hideNotice();
        mButtonTabBigChengdu.hideNotice();
        mButtonTabEventList.hideNotice();


    }

    private void checkFeedNotice() {
    }

    private void checkMoreNotice() {
        // Starts hidden so the badge clears once its cause is gone; the first cause found shows it
        // and returns.
        mButtonTabMore.hideNotice();

        User user = UserPreference.getInstance(getActivity()).getCurrentUser();
        // With no current user, the badge stays hidden.
        if (user != null) {
            NotificationPreference notificationPreference = NotificationPreference.getInstance(getActivity());

            Version version = SystemInfoPreference.getInstance(getActivity()).getVersion();
            // A new version shows the badge and ends the check before any notifications are
            // scanned.
            if (version.isNewVersion(getActivity())) {
                // 有新版本
                mButtonTabMore.showNotice();
                return;
            }

            IcdList<Shortcut> shortcuts = ShortcutPreference.getInstance(getActivity()).getSystemOfShortcuts();
            for (Shortcut shortcut : shortcuts) {
                // Shortcuts keyed notify_key_new_feed are skipped. Any other shortcut whose stored
                // notification for this user reports hasNew shows the badge.
                if (!"notify_key_new_feed".equals(shortcut.notifyIdentifier)) {
                    Notification notification = notificationPreference.getNotification(user.id, shortcut.notifyIdentifier);
                    if (notification != null && notification.hasNew()) {
                        mButtonTabMore.showNotice();
                        return;
                    }
                }
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        mOnTabButtonClickListener = l;
    }

    /**
     * Codes 1, 2, 5 and 7 select News, BigChengdu, More and EventList; any other code keeps the
     * current tab but still restyles. Unlike a tap, this does not call the OnTabClickListener, and
     * it needs the buttons found in onViewCreated.
     */
    public void setCurrentTab(int tabCode) {
        switch (tabCode) {
            case 1:
                mCurrentTab = TabName.News;
                break;
            case 2:
                mCurrentTab = TabName.BigChengdu;
                break;
            case 5:
                mCurrentTab = TabName.More;
                break;
            case 7:
                mCurrentTab = TabName.EventList;
                break;
            default:
                break;
        }
        setupButtonsStyle();
        setupButtonNotice();
    }
}
