/*
 * Hosts the community life screen: a tab bar fragment from the layout plus one content fragment
 * that is created lazily and then shown or hidden. onCreate and onNewIntent first look for a push
 * payload in the extras or a shared news link in the data URI; when one is found they switch to
 * index 3 and pass the URI to ICityItemUriTools. Otherwise onCreate shows the index stored in
 * SystemInfoPreference, while onNewIntent handles search and suggestion intents. Title refreshes
 * and activity results are forwarded to whichever fragment is current.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.AbsFragmentLoadedList;
import cn.teltenor.in.android.ui.basic.BasicActWithFragment;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.home.HomeHotspotFragment;
import cn.teltenor.in.android.ui.home.HomeTabBarFragment;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByKeywordAct;

import java.util.Set;

/**
 * @description:社区生活界面
 */
public class CommunityLifeAct extends BasicActWithFragment implements
        TitleBar.OnTitleActionListener, TitleBar.OnTitleRefreshListener,
        TitleBar.onTitleSelectListener {
    private FragmentManager mFragmentManager;
    private HomeTabBarFragment mTabBarFragment;
    /**
     * Starts at 0 with no current fragment, so a first switchFragment(0) takes the same-index
     * branch and changes nothing.
     */
    private int mCurrentContentFragmentIndex = 0;
    private Fragment mCurrentContentFragment = null;
    private boolean isExitOnBackPress = false;
    private Fragment mHomeCommunitylifeFragment;
    /**
     * Set when a search intent is handled and cleared one second after the next onResume, so
     * further search intents in between are dropped.
     */
    private boolean isStartSearch;

    // 社区生活的FragmentIndex
    public static final int FRAGMENT_INDEX_COMMUNITYLIFE = 3;

    /**
     * Starts the screen without the slide transition that onAction adds.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CommunityLifeAct.class));
        System.out.println("home onCreate==============");
    }

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("home onCreate==============");
        // Taken before setupFragment, which looks up the tab bar through this manager.
        mFragmentManager = getSupportFragmentManager();

        // 初始化布局
        setContentView(R.layout.home_communitylife_act);
        System.out.println("setContentView==============");

        // 初始化Titlebar
        setupTitleBar();
        // 初始化Fragment
        setupFragment();

        // 是否是从Push或者UsSharePage调起的
        String uri = checkFromPushOrShare(getIntent());
        // 默认索引
        int index = FRAGMENT_INDEX_COMMUNITYLIFE;
        // Every branch here ends at index 3, so push and share links always open the community
        // life fragment and select that tab before the URI is handed on.
        if (null != uri) {// 是从Push或者UsSharePage调起的
            if (uri.startsWith("inchengdudetail://incommunitylife/")) {
                index = FRAGMENT_INDEX_COMMUNITYLIFE;
            }
            switchFragment(index);
            mTabBarFragment.setCurrentTab(index);
            System.out.println("switchFragment1==============");
            ICityItemUriTools.onUriAction(this, uri);
            System.out.println("onUriAction==============");
        } else {
            // The start index comes from the stored preference.
            int defaultIndex = SystemInfoPreference.getInstance(this)
                    .getCLIndex();
            System.out.println("else==============");
            switchFragment(defaultIndex);
            System.out.println("switchFragment2==============");
        }

    }

    /**
     * @description:是否是从Push或者Share调起的
     */
    private String checkFromPushOrShare(Intent intent) {
        System.out.println("checkFromPushOrShare==============");
        // Push extras win: the data URI is read only when the extras give no URI.
        String uri = checkIsFromPush(intent);
        if (null == uri) {
            uri = checkFromShare(intent);
        }
        return uri;
    }

    /**
     * @description:是否是从Push调起的
     */
    private String checkIsFromPush(Intent intent) {
        System.out.println("checkIsFromPush==============");
        String uri = null;
        Bundle b = intent.getExtras();
        if (null != b) {
            Set<String> keySet = b.keySet();
            // The id defaults to 0, so a payload with a type but no id ends in "/0".
            int id = 0;
            for (String key : keySet) {
                String value = b.getString(key);
                // 是否新闻或者资讯
                if (key.equals("type")) {
                    // An empty or missing value is skipped; a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException.
                    if (null != value && !"".equals(value)) {
                        int type = Integer.parseInt(value);
                        // Type 0 maps to the news scheme and any other number to the info scheme.
                        if (0 == type) {
                            uri = "inchengdudetail://innews/";
                        } else {
                            uri = "inchengdudetail://incdinfo/";
                        }
                    }
                } else if (key.equals("id")) {
                    if (null != value && !"".equals(value)) {
                        id = Integer.parseInt(value);
                    }
                }
            }
            // 是从推送来的
            if (null != uri) {
                uri += id;
            }
        }
        return uri;
    }

    /**
     * @description:是否是从Share调起的(用来对分享处理)
     */
    private String checkFromShare(Intent intent) {
        System.out.println("checkFromShare==============");
        String uri = null;
        Uri u = intent.getData();
        if (null != u) {
            // 如果是新闻或者资讯分享
            if (u.toString().startsWith("inchengdudetail://innews")
                    || u.toString().startsWith("inchengdudetail://incdinfo")) {
                uri = u.toString();
            }
        }
        return uri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @description:将接收的数据通知当前Fragment处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that a fragment which started an activity receives the reply.
        if (null != mCurrentContentFragment) {
            mCurrentContentFragment.onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * @description:初始化titleBar
     */
    private void setupTitleBar() {
        System.out.println("setupTitleBar==============");
        TitleBar titleBar = getTitleBar();
        titleBar.setBackShown(false);
    }

    /**
     * @description:初始化Fragment
     */
    private void setupFragment() {
        // The tab bar is declared in the layout, so this lookup only works after setContentView.
        mTabBarFragment = (HomeTabBarFragment) mFragmentManager
                .findFragmentById(R.id.tab_bar);
    }

    /**
     * @description: 创建选项菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    protected void onResume() {
        System.out.println("onResume==============");
        super.onResume();
        // The delay keeps isStartSearch set for one second after returning to the screen, which
        // drops search intents delivered in that window.
        getDefaultHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isStartSearch = false;
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isExitOnBackPress = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("onNewIntent===============三=======");

        // 是否是从Push或者UsSharePage调起的
        String uri = checkFromPushOrShare(intent);
        if (null != uri) {
            int index = FRAGMENT_INDEX_COMMUNITYLIFE;
            if (uri.startsWith("inchengdudetail://inCommunityLife/")) {
                index = FRAGMENT_INDEX_COMMUNITYLIFE;
            }
            switchFragment(index);
            ICityItemUriTools.onUriAction(this, uri);
        } else {
            // 一些搜索处理
            String action = intent.getAction();
            // 搜索条件
            if (Intent.ACTION_SEARCH.equals(action) && !isStartSearch) {
                // Set before launching the keyword list so that a repeated search intent is
                // ignored until onResume clears the flag.
                isStartSearch = true;
                String keyword = intent.getStringExtra("query");
                // 插入搜索历史
                SearchHistoryDao.getInstance(this).insertPlaceHistory(keyword);
                PlaceListByKeywordAct.onAction(this, keyword);
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // 如果是推荐调启
                String keyword = intent.getStringExtra("intent_extra_data_key");
                if (null != keyword) {
                    if (keyword.startsWith("place://")) {
                        keyword = keyword.replace("place://", "");
                        int index = keyword.indexOf(",");
                        String id = keyword.substring(0, index);
                        String name = keyword.substring(index + 1);
                        Place place = new Place();
                        place.id = Integer.parseInt(id);
                        place.placename = name;
                        PlaceInfoAct.onAction(this, place.id);
                    } else if (keyword.startsWith("clear://")) {
                        SearchHistoryDao.getInstance(this)
                                .clearPlaceHistory();
                    } else {
                        // 否则是搜索
                        // 插入搜索历史
                        SearchHistoryDao.getInstance(this).insertPlaceHistory(
                                keyword);
                        PlaceListByKeywordAct.onAction(this, keyword);
                    }
                }
            }
        }
    }

    @Override
    public void onTitleRefresh() {
        // Forwarded only when the current fragment implements the refresh listener; otherwise the
        // refresh is ignored.
        if (null != mCurrentContentFragment
                && mCurrentContentFragment instanceof TitleBar.OnTitleRefreshListener) {
            ((TitleBar.OnTitleRefreshListener) mCurrentContentFragment)
                    .onTitleRefresh();
        }
    }

    @Override
    public void onTitleSelect(int index) {
    }

    @Override
    public void onTitleAction(int id) {
    }

    @Override
    protected void onExitActivity() {
    }

    /**
     * @description:改变Fragment
     */
    private synchronized void switchFragment(int index) {
        System.out.println("switchFragment==============");
        isExitOnBackPress = false;
        // Choosing the tab that is already shown asks a list fragment to reload, unless it is
        // already loading, instead of switching.
        if (mCurrentContentFragmentIndex == index) {
            System.out.println("mCurrentContentFragmentIndex==============");
            if (mCurrentContentFragment instanceof AbsFragmentLoadedList) {
                System.out
                        .println("if_mCurrentContentFragmentIndex==============");
                AbsFragmentLoadedList f = (AbsFragmentLoadedList) mCurrentContentFragment;
                if (!f.isLoading()) {
                    System.out.println("fragment.isLoading==============");
                    f.reloadListData();
                }
            }
        } else {
            // The new index is stored before the transactions, so a second call with the same
            // index takes the reload branch.
            mCurrentContentFragmentIndex = index;
            // 隐藏当前Fragment
            if (null != mCurrentContentFragment) {
                mFragmentManager.beginTransaction()
                        .hide(mCurrentContentFragment).commit();
            }

            // 显示下一个Fragment
            FragmentTransaction tran = mFragmentManager.beginTransaction();
            switch (index) {
                // The fragment is built and added to fragment_container3 only the first time;
                // later switches reuse and show the same instance.
                case FRAGMENT_INDEX_COMMUNITYLIFE:// 好去处
                    if (null == mHomeCommunitylifeFragment) {
                        mHomeCommunitylifeFragment = new HomeHotspotFragment();
                        tran.add(R.id.fragment_container3,
                                mHomeCommunitylifeFragment);
                    }
                    mCurrentContentFragment = mHomeCommunitylifeFragment;
                    break;
                // Any index other than 3 leaves mCurrentContentFragment unchanged, so the show
                // below targets the fragment that was current before.
                default:
                    break;
            }
            tran.show(mCurrentContentFragment);
            tran.commit();
        }
    }

    public static void onAction(Activity context) {
        System.out.println("onAction==============");
        Intent intent = new Intent(context, CommunityLifeAct.class);
        context.startActivity(intent);

        // Called right after startActivity so that the push-up animations apply to this launch.
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
