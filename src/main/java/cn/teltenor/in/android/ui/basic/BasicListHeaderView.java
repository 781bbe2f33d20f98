/*
 * List header that stacks subclass content above a hidden state row. The constructor inflates the
 * subclass view first and the state row second, so the row always sits below. setListEmpty and
 * setListError fill the row and show it; setListLoading and hideListEmpty hide it again.
 */
package cn.teltenor.in.android.ui.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.model.IcdType;

/**
 * 列表头部View的父类，用于AbstractLoadedListWithHeaderAct
 * 
 * 构造时调用onCreateView创建头部内容，下面是列表状态（空、错误）的提示。
 * 列表加载中的状态由标题栏和列表底部显示。
 */
public abstract class BasicListHeaderView<T extends IcdType> extends LinearLayout {

	private View mStateView;
	private TextView mStateText;

	/**
	 * The context must be the BasicAct that shows the list.
	 */
	public BasicListHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		// A subclass field that has an initializer is reset after this returns, so values stored
		// during onCreateView belong in fields without one.
		addView(onCreateView(context, inflater));

		// With attachToRoot false, the layout params come from this LinearLayout while the view
		// itself is added by the next addView.
		mStateView = inflater.inflate(R.layout.common_list_state_view, this, false);
		mStateText = (TextView) mStateView.findViewById(R.id.error_text);
		addView(mStateView);
		hide(mStateView);
	}

	/**
	 * 创建头部内容，在构造方法中调用（子类的成员变量此时还未初始化）
	 */
	public abstract View onCreateView(Context context, LayoutInflater inflater);

	/**
	 * 显示头部数据
	 */
	public abstract void setData(T data);

	public BasicAct getActivity() {
		// The cast fails unless the view was built with a BasicAct context.
		return (BasicAct) getContext();
	}

	public ApiManager getApiManager() {
		return ApiManager.getDefaultApiManager(getContext().getApplicationContext());
	}

	/**
	 * 显示缓存数据后是否继续加载
	 * 
	 * Override it
	 */
	public boolean isAutoRefreshOnCache() {
		return true;
	}

	/**
	 * 列表为空
	 */
	public void setListEmpty(int textRes) {
		mStateText.setText(textRes);
		show(mStateView);
	}

	/**
	 * 列表第一页加载失败
	 */
	public void setListError() {
		// Uses the shared load error text, replacing any empty-state text set before.
		mStateText.setText(R.string.common_label_load_error);
		show(mStateView);
	}

	/**
	 * 列表开始加载，去掉之前的空或错误提示
	 */
	public void setListLoading() {
		hide(mStateView);
	}

	public void hideListEmpty() {
		hide(mStateView);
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
}
