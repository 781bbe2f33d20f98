/*
 * Base for map screens that gives them the same back behaviour and unsaved-changes confirmation as
 * BasicAct, with a title bar made of plain views found by id. The back view sends its clicks to
 * onClick, which routes them into onBackPressed, so a title tap and the back key follow the same
 * path.
 */
package cn.teltenor.in.android.ui.basic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;

import com.google.android.maps.MapActivity;

/**
 * 地图Activity的父类
 * 
 * 不能继承BasicAct，标题栏由布局中的widget_title（title_left、title_text、title_action_main）实现
 */
public abstract class BasicMapActivity extends MapActivity implements View.OnClickListener {

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void setTitleText(int resid) {
		((TextView) findViewById(R.id.title_text)).setText(resid);
	}

	/**
	 * 设置标题栏右侧按钮
	 * 
	 * @param icon
	 *            按钮图标
	 * @param l
	 *            点击事件
	 */
	public void setTitleAction(int icon, View.OnClickListener l) {
		ImageButton action = (ImageButton) findViewById(R.id.title_action_main);
		action.setImageResource(icon);
		action.setOnClickListener(l);
		action.setVisibility(View.VISIBLE);
	}

	public void setTitleActionEnable(boolean isEnable) {
		// Only enables or disables the button; it stays hidden until setTitleAction makes it
		// visible.
		findViewById(R.id.title_action_main).setEnabled(isEnable);
	}

	public void setTitleBackable(boolean backable) {
		View back = findViewById(R.id.title_left);
		if (backable) {
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
		} else {
			// Hiding keeps the old listener, but a gone view receives no clicks.
			back.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike BasicAct there is no backable flag, so only the confirm dialog can stop the
		// screen from closing.
		if (isShowDialogOnFinish()) {
			showDialog(App.DIALOG_UNCOMMIT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 退出前是否需要确认，有未提交的内容时返回true
	 * 
	 * Override it
	 */
	public boolean isShowDialogOnFinish() {
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == App.DIALOG_UNCOMMIT) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_uncommit_title)
					.setMessage(R.string.dialog_uncommit_msg)
					.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// finish bypasses onBackPressed, so the dialog does not show again.
							finish();
						}
					})
					.setNegativeButton(R.string.btn_cancel, null)
					.create();
		}
		return super.onCreateDialog(id);
	}
}
