package cn.teltenor.in.android.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.preference.NotificationPreference;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.tools.UmengUtil;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.basic.BasicFragment;
import cn.teltenor.in.android.ui.msg.MessageLooperService;
import cn.teltenor.in.android.ui.setting.SettingAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.user.UserCurrentAct;
import cn.teltenor.in.android.ui.user.UserFindFriendsAct;
import cn.teltenor.in.android.widget.HomeMoreSettingButton;
import cn.teltenor.in.android.widget.HomeMoreShortcutView;
import cn.teltenor.in.android.widget.UserProfileButton;

import com.talridex.activity.LaunchActivity;

import java.util.List;

public class HomeMoreFragment extends BasicFragment implements AdapterView.OnItemClickListener, HomeTab {
    private boolean isUserLogin = false;

    private GridView mViewShortcuts;
    private View mButtonAddFriend;
    private View mButtonPassport;
    private HomeMoreSettingButton mButtonSetting;
    private UserProfileButton mButtonProfile;

    private IcdList<Shortcut> mShortcuts;

    public static final String PACKAGE_NAME = "PackageName"; // 入参Bundle中的PACKAGE_NAME，用于互联互通时获取到调用者包名
    public static final String JSON_PARAMETER = "Parameter"; // 入参Bundle中的JSON_PARAMETER，用于接收invoker传入的参数

    static {
        System.loadLibrary("launcher");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_more_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupViewsListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadShortcuts();

        setupTitleBar();
        mViewShortcuts.setAdapter(mAdapter);
        mViewShortcuts.setOnItemClickListener(this);

        IntentFilter filter = new IntentFilter("cn.teltenor.in.intent.NOTICE");
        filter.addAction(App.INTENT_ACTION_REFRESH_MAINMENU_SHORTCUTS);
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    private void loadShortcuts() {
        mShortcuts = ShortcutPreference.getInstance(getActivity()).getSystemOfShortcuts();
        // 手动删除部分快捷方式
        if (mShortcuts.size() > 8) {
            Log.i("mShortcuts.remove", "手动删除:扫一扫，道具商城、积分商城、银联商圈");

            mShortcuts.remove(0);
            mShortcuts.remove(2);
            mShortcuts.remove(2);
            mShortcuts.remove(2);
            mShortcuts.remove(2);
            mShortcuts.remove(2);
            mShortcuts.remove(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isUserLogin = UserPreference.getInstance(getActivity()).isLogin();
        setupButtons();

        if (isUserLogin) {
            String avatarUri = UserPreference.getInstance(getActivity()).getCurrentUser().avatarUri;
            if (avatarUri != null) {
                mButtonProfile.loadAvatarImage(avatarUri);
            }
            executePolling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void setupTitleBar() {
        getActivity().getSupportFragmentManager().beginTransaction().hide(getTitleBar()).commitAllowingStateLoss();
        getTitleBar().setMainAction(0);
        getTitleBar().setTitleSelector(null);
    }

    private void setupViews() {
        mViewShortcuts = (GridView) getView().findViewById(R.id.shortcuts);
        mButtonAddFriend = getView().findViewById(R.id.btn_add_friend);
        mButtonSetting = (HomeMoreSettingButton) getView().findViewById(R.id.btn_setting);
        mButtonPassport = getView().findViewById(R.id.btn_passport);
        mButtonProfile = (UserProfileButton) getView().findViewById(R.id.btn_profile);
    }

    private void setupButtons() {
        mButtonProfile.setVisibility(isUserLogin ? View.VISIBLE : View.GONE);
        mButtonPassport.setVisibility(isUserLogin ? View.GONE : View.VISIBLE);
    }

    private void setupViewsListener() {
        mButtonAddFriend.setOnClickListener(mOnClickListener);
        mButtonSetting.setOnClickListener(mOnClickListener);
        mButtonProfile.setOnClickListener(mOnClickListener);
        mButtonPassport.setOnClickListener(mOnClickListener);
    }

    public void executePolling() {
        if (MessageLooperService.mService != null) {
            MessageLooperService.mService.loopMessage();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.teltenor.in.intent.NOTICE".equals(action)) {
                mAdapter.notifyDataSetChanged();
                checkProfileNotice();
                checkSettingNotice();
            } else if (App.INTENT_ACTION_REFRESH_MAINMENU_SHORTCUTS.equals(action)) {
                loadShortcuts();
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    private void checkProfileNotice() {
        mButtonProfile.hideNotice();
        if (isUserLogin) {
            int uid = UserPreference.getInstance(getActivity()).getCurrentUser().id;

            NotificationPreference pref = NotificationPreference.getInstance(getActivity());
            Notification noticeNewPraise = pref.getNotification(uid, "notify_key_new_praise");
            Notification noticeNewFans = pref.getNotification(uid, "notify_key_new_fans");

            int count = 0;
            if ((noticeNewPraise != null) && (noticeNewPraise.newCount > 0)) {
                count += noticeNewPraise.newCount;
            }
            if ((noticeNewFans != null) && (noticeNewFans.newCount > 0)) {
                count += noticeNewFans.newCount;
            }

            if (count > 0) {
                mButtonProfile.showNotice(String.valueOf(count));
            }
        }
    }

    private void checkSettingNotice() {
        Version version = SystemInfoPreference.getInstance(getActivity()).getVersion();
        if (version.isNewVersion(getActivity())) {
            mButtonSetting.showNotice(getString(R.string.isnew));
        }
        else {
            mButtonSetting.hideNotice();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_add_friend:
                UserFindFriendsAct.onAction(getActivity(), false);
                break;

            case R.id.btn_setting:
                SettingAct.onAction(getActivity());
                break;

            case R.id.btn_profile:
                UserCurrentAct.onAction(getActivity());
                break;

            case R.id.btn_passport:
                SigninAct.onAction(getActivity());
                break;

            default:
                break;
            }
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public Shortcut getItem(int position) {
            return (mShortcuts != null) ? mShortcuts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            int shortcutCount = (mShortcuts != null) ? mShortcuts.size() : 0;
            int lineCount = (int) Math.ceil(shortcutCount / 3.0);
            return lineCount * 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new HomeMoreShortcutView(getActivity());
            }
            HomeMoreShortcutView view = (HomeMoreShortcutView) convertView;

            boolean isItemValid = (position < mShortcuts.size());
            view.hideNotice();
            if (isItemValid) {
                Shortcut shortcut = getItem(position);
                // 更多activity 里面的图标
                view.setName(shortcut.name);
                if (shortcut.name.equals("附近")) {
                    view.setIcon(R.drawable.icon_more_category_nearby);// 设置更多activity 里面的图标
                } else if (shortcut.name.equals("消息中心")) {
                    view.setIcon(R.drawable.icon_more_category_msg);// 设置更多activity 里面的图标
                } else if (shortcut.name.equals("抢地主")) {
                    view.setIcon(R.drawable.icon_more_category_dizhu);// 设置更多activity 里面的图标
                } else if (shortcut.name.equals("同城活动")) {
                    view.setIcon(R.drawable.icon_more_category_tongcheng);// 设置更多activity
                } else if (shortcut.name.equals("成都地点册")) {
                    view.setIcon(R.drawable.icon_more_category_location);// 设置更多activity
                } else if (shortcut.name.equals("侨城会")) {
                    view.setIcon(R.drawable.icon_more_category_qiaocheng);// 设置更多activity
                } else if (shortcut.name.equals("动态")) {
                    view.setIcon(R.drawable.icon_more_category_tongcheng);// 设置更多activity
                } else if (shortcut.name.equals("活动")) {
                    view.setIcon(R.drawable.icon_more_category_dongtai);// 设置更多activity
                }

                view.setActivated(isRemoving());
                view.setSeperatorShown(!isRowLastPosition(position));

                // 显示未读消息
                if ((shortcut.notifyIdentifier != null) && isUserLogin) {
                    NotificationPreference pref = NotificationPreference.getInstance(getActivity());
                    int uid = UserPreference.getInstance(getActivity()).getCurrentUser().id;
                    Notification notice = pref.getNotification(uid, shortcut.notifyIdentifier);
                    if ((notice != null) && notice.hasNew()) {
                        if (notice.newCount > 0) {
                            view.showNotice(String.valueOf(notice.newCount));
                        }
                        else {
                            view.showNotice(getString(R.string.isnew));
                        }
                    }
                }
            }
            view.setItemShown(isItemValid);

            return convertView;
        }

        private boolean isRowLastPosition(int position) {
            return (position + 1) % 3 == 0;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mShortcuts.size()) {
            Log.i("onItemClick ", "position=" + position + "   mShortcuts.size" + mShortcuts.size());
            final Shortcut shortcut = (Shortcut) mAdapter.getItem(position);
            UmengUtil.onEvent(getActivity(), "EVT_MORE_CLICK", shortcut.name);

            if (!StringUtil.isEmpty(shortcut.installUri)) {
                Log.i("if1 ", "fi1");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shortcut.uri));

                boolean isIntentSafe = false;
                int mVersionCode = 0;
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                try {
                    mVersionCode = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                isIntentSafe = activities.size() > 0;
                if (!isIntentSafe && (mVersionCode <= 50 || !shortcut.uri.split(":")[0].equals("inunionpay"))) {
                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(String.format("尚未安装%s", shortcut.name)).setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidUtil.showUri(getActivity(), shortcut.installUri);
                        }
                    }).setNegativeButton("取消", null).create().show();
                } else {
                    Log.i("if2", "fi2");
                    System.out.println(shortcut.uri.split(":")[0]);
                    System.out.println(shortcut.uri.split("//")[1]);

                    if (shortcut.uri.split(":")[0].equals("inunionpay")) {
                        Bundle bundle = new Bundle();
                        String packageName = getActivity().getPackageName();
                        String appName = getActivity().getApplicationInfo().name;
                        Log.i("dev-Shortcut", "packageName = " + packageName.toString());

                        bundle.putString(PACKAGE_NAME, packageName);
                        String para = "{protocolVersion:'1.0',parameters: {invoker: {scheme: '" + packageName
                                + "',name: '" + appName + "'},user: {id: '" + shortcut.uri.split("//")[1] + "'}}}";
                        bundle.putString(JSON_PARAMETER, para);
                        intent.setClass(getActivity(), LaunchActivity.class);
                        intent.putExtras(bundle);
                    }

                    startActivity(intent);
                }
            }

            else {
                Log.i("if3", "fi3");
                ICityItemUriTools.onUriAction(getActivity(), shortcut.uri);
                if (isUserLogin) {
                    NotificationPreference pref = NotificationPreference.getInstance(getActivity());
                    int uid = UserPreference.getInstance(getActivity()).getCurrentUser().id;

                    Notification notice = pref.getNotification(uid, shortcut.notifyIdentifier);
                    if ((notice != null) && notice.hasNew()) {
                        notice.clear();
                        pref.saveNotification(uid, notice);

                        getActivity().sendBroadcast(new Intent("cn.teltenor.in.intent.NOTICE"));
                    }
                }
            }
        }
    }

    @Override
    public void onTabResume() {
        setupTitleBar();
        if (isUserLogin) {
            executePolling();
        }
    }

    @Override
    public void onTabPause() {
    }

}
