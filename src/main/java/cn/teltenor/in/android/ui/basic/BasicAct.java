/*
 * Base Activity that wires shared behaviour into the lifecycle. It registers for the app's exit
 * broadcast in onCreate and drops it in onDestroy, records the page id on pause, and applies slide
 * animations on finish. Back handling flows from onBackPressed through onBackKeyDown, which can
 * block leaving or open the unsaved-changes dialog; that dialog's confirm button calls finish. The
 * title bar fragment is looked up lazily and cached, and the show, hide and fragment helpers are
 * null-tolerant conveniences for subclasses.
 */
package cn.teltenor.in.android.ui.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.common.TitleBar;

/**
 * 所有Activity的父类
 * 
 * 基本功能：
 * 1、标题栏（布局中id为root_title的TitleBar）
 * 2、进入、退出动画
 * 3、退出前确认、禁止返回
 * 4、收到退出广播时关闭
 */
public abstract class BasicAct extends FragmentActivity {

	private TitleBar mTitleBar;

	/**
	 * Created along with the Activity, so it is bound to the looper of the thread that constructs
	 * it, normally the main thread.
	 */
	private Handler mDefaultHandler = new Handler();

	/**
	 * When false, neither the back key nor the title back button leaves the screen.
	 */
	private boolean isBackable = true;

	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching App.INTENT_ACTION_EXIT closes this screen, so one broadcast
			// closes every BasicAct that is still registered.
			finish();
		}
	};

	/**
	 * 默认进入动画，在startActivity之后调用
	 */
	public static void onEnterActivity(Activity context) {
		context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 从侧边菜单进入的动画
	 */
	public static void onSlidemenuEnterActivty(Activity context) {
		context.overridePendingTransition(R.anim.slide_in_right_menu, R.anim.slide_out_left_menu);
	}

	/**
	 * 对话框样式的进入动画
	 */
	public static void onDialogEnterActivty(Activity context) {
		context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy, so a subclass must call super.onCreate for
		// that unregister to succeed.
		registerReceiver(mExitReceiver, new IntentFilter(App.INTENT_ACTION_EXIT));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page being left becomes the "refer" of the requests made by the next page.
		getApplicationContext().setPreActivitryId(
				this instanceof PageIdentifier ? ((PageIdentifier) this).getPageIndentifier() : null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}

	@Override
	public App getApplicationContext() {
		// Narrows the return type so callers reach App members without a cast; the application
		// object must be an App.
		return (App) super.getApplicationContext();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after super.finish, as overridePendingTransition only
		// takes effect right after finish or startActivity.
		onExitActivity();
	}

	/**
	 * 退出动画，在finish之后调用
	 * 
	 * Override it
	 */
	protected void onExitActivity() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onPushDownExitActivty() {
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	public void onDialogExitActivty() {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is called, and the screen closes, only when onBackKeyDown allows it.
		if (onBackKeyDown()) {
			super.onBackPressed();
		}
	}

	/**
	 * 返回键或标题栏返回按钮被按下
	 * 
	 * @return 是否可以关闭页面
	 */
	public boolean onBackKeyDown() {
		if (!isBackable) {
			return false;
		}
		// With unsaved content the confirm dialog replaces leaving, and the screen closes later
		// only if its confirm button calls finish.
		if (isShowDialogOnFinish()) {
			showDialog(App.DIALOG_UNCOMMIT);
			return false;
		}
		return true;
	}

	/**
	 * 退出前是否需要确认，有未提交的内容时返回true
	 * 
	 * Override it
	 */
	public boolean isShowDialogOnFinish() {
		return false;
	}

	/**
	 * Override it
	 */
	protected boolean isClickTitleBackHome() {
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog keeps the created dialog per id, so this builds the DIALOG_UNCOMMIT dialog
		// once per Activity instance.
		if (id == App.DIALOG_UNCOMMIT) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_uncommit_title)
					.setMessage(R.string.dialog_uncommit_msg)
					.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(R.string.btn_cancel, null)
					.create();
		}
		return super.onCreateDialog(id);
	}

	public void setBackable(boolean backable) {
		isBackable = backable;
		// Keeps the title bar's back button in step with the flag, so disabling back also hides
		// the visible button.
		TitleBar titleBar = getTitleBar();
		if (titleBar != null) {
			titleBar.setBackShown(backable);
		}
	}

	/**
	 * 布局中id为root_title的标题栏，没有时为null
	 */
	public TitleBar getTitleBar() {
		if (mTitleBar == null) {
			// The lookup repeats only while the cache is null, so a layout without root_title
			// repeats it on every call and keeps returning null.
			mTitleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.root_title);
		}
		return mTitleBar;
	}

	public void hideTitleBar() {
		TitleBar titleBar = getTitleBar();
		if (titleBar != null) {
			titleBar.hide();
		}
	}

	public ApiManager getApiManager() {
		return ApiManager.getDefaultApiManager(getApplicationContext());
	}

	public Handler getDefaultHandler() {
		return mDefaultHandler;
	}

	/**
	 * 当前登录用户，未登录时为null
	 */
	public User getCurrentUser() {
		return UserPreference.getInstance(this).getCurrentUser();
	}

	public boolean isCurrentUser(int userId) {
		User user = getCurrentUser();
		// Matches by id only, and returns false when nobody is logged in.
		return user != null && user.id == userId;
	}

	public boolean isCurrentUser(User user) {
		// Relies on User.equals; a null user never matches, even when nobody is logged in.
		return user != null && user.equals(getCurrentUser());
	}

	/**
	 * 未登录时打开登录页面并返回false
	 */
	public boolean checkCurrentUser() {
		return UserPreference.getInstance(this).checkLogin(this);
	}

	public Location getLastLocation() {
		return getApplicationContext().getLastLocation();
	}

	public void show(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void hide(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	public void toggle(boolean isShow, View view) {
		if (isShow) {
			show(view);
		} else {
			hide(view);
		}
	}

	/**
	 * 布局的根View，标题栏在第0个位置
	 */
	private ViewGroup getContentRoot() {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The first child of android.R.id.content is the view given to setContentView, so
		// setContentView must have run before addView or removeView.
		return (ViewGroup) content.getChildAt(0);
	}

	/**
	 * 添加到布局根View的最后
	 */
	public void addView(View view) {
		getContentRoot().addView(view);
	}

	public void addView(View view, int index) {
		getContentRoot().addView(view, index);
	}

	public void removeView(View view) {
		getContentRoot().removeView(view);
	}

	public void addFragment(int containerId, Fragment fragment) {
		// commitAllowingStateLoss lets the change go through even after onSaveInstanceState, at
		// the cost of the change being lost if the Activity state is restored.
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
	}

	public void removeFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
	}

	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
	}

	public void hideFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
	}
}
