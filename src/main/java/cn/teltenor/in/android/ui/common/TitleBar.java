/*
 * Title bar fragment with a title text, a back button, two image action buttons, a refresh button
 * with a loading indicator, and a "more" button. All clicks go through onClick. It forwards each
 * click to the hosting activity when that activity implements the matching listener interface, or
 * opens TitleBarActionAct as a popup list for the title selector or the "more" menu. The popup's
 * choice comes back through onActivityResult, which updates the shown selection or maps the chosen
 * row back to a more-action id. Setters that touch the views rely on onCreateView having run
 * first.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class TitleBar extends Fragment implements View.OnClickListener {
	/**
	 * Implemented by the host activity to learn which title option was picked; position is the
	 * index into the array given to setTitleSelector.
	 */
	public interface onTitleSelectListener {
		public void onTitleSelect(int position);
	}

	/**
	 * Implemented by the host activity. For the main, other and title buttons, id is the clicked
	 * view's resource id; for a "more" entry it is the TitleAction id. Both kinds arrive through
	 * this one method and share one id space.
	 */
	public interface OnTitleActionListener {
		public void onTitleAction(int id);
	}

	/**
	 * Implemented by the host activity to handle taps on the refresh button.
	 */
	public interface OnTitleRefreshListener {
		public void onTitleRefresh();
	}

	private TextView mTitleTxt;
	/**
	 * Options for the title selector; null, or fewer than two entries, means tapping the title
	 * opens no list.
	 */
	private String[] mSelectActions;
	/**
	 * Index of the option last shown in the title; stays 0 until setSelection accepts an index.
	 */
	private int mCurrentSelectIndex;
	private View mTitleProgress;
	private ImageButton mLeftBtn, mMainBtn, mOtherBtn, mMoreBtn, mRefreshBtn;
	/**
	 * Entries of the "more" menu in insertion order, created lazily by addMoreAction; their
	 * positions are the row indexes the popup returns.
	 */
	private ArrayList<TitleAction> mMoreActions;
	/**
	 * These two switches gate what setLoading may show; both start enabled.
	 */
	private boolean isLoadingEnable = true;
	private boolean isRefreshEnable = true;
	private boolean isBackShown = true;
	/**
	 * Kept so show and hide can toggle the whole bar; null until onCreateView runs, which is why
	 * those two methods check it.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.widget_title, container, false);
		mTitleTxt = (TextView) view.findViewById(R.id.title_text);
		mLeftBtn = (ImageButton) view.findViewById(R.id.title_left);
		mMainBtn = (ImageButton) view.findViewById(R.id.title_action_main);
		mOtherBtn = (ImageButton) view.findViewById(R.id.title_action_other);
		mMoreBtn = (ImageButton) view.findViewById(R.id.title_more);
		mRefreshBtn = (ImageButton) view.findViewById(R.id.title_refresh);
		mTitleProgress = view.findViewById(R.id.title_progress);
		mLeftBtn.setOnClickListener(this);
		mOtherBtn.setOnClickListener(this);
		mMainBtn.setOnClickListener(this);
		mTitleTxt.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		mRootView = view;
		return view;
	}

	/**
	 * Adds an entry unless one with the same id already exists, because TitleAction equality
	 * ignores the name; a duplicate id keeps the old name. The more button is made visible either
	 * way.
	 */
	public void addMoreAction(String action, int id) {
		if (mMoreActions == null) {
			mMoreActions = new ArrayList<TitleBar.TitleAction>();
		}
		TitleAction ta = new TitleAction(id, action);
		if (!mMoreActions.contains(ta)) {
			mMoreActions.add(new TitleAction(id, action));
		}
		mMoreBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as above, with the label read from a string resource.
	 */
	public void addMoreAction(Context context, int action, int id) {
		addMoreAction(context.getResources().getString(action), id);
	}

	/**
	 * One "more" menu entry; toString supplies the label shown in the popup row.
	 */
	public class TitleAction implements Serializable {
		private static final long serialVersionUID = 8438356685603512691L;
		public String name;
		public int id;

		public TitleAction(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Hash and equality use only the owning TitleBar and the id. Two entries with equal ids on
		 * the same bar therefore match even when their names differ.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + id;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TitleAction other = (TitleAction) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (id != other.id)
				return false;
			return true;
		}

		private TitleBar getOuterType() {
			return TitleBar.this;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Builds a probe with an empty name, which still matches because equality ignores names; the
	 * more button is hidden once the list becomes empty.
	 */
	public void removeMoreAction(int id) {
		if (mMoreActions != null) {
			mMoreActions.remove(new TitleAction(id, ""));
			if (mMoreActions.size() == 0) {
				mMoreBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A resource id of 0 hides the button; any other value shows it with that image.
	 */
	public void setMainAction(int res) {
		if (res == 0) {
			mMainBtn.setVisibility(View.GONE);
		} else {
			mMainBtn.setVisibility(View.VISIBLE);
			mMainBtn.setImageResource(res);
		}
	}

	/**
	 * Same rules as setMainAction, applied to the second action button.
	 */
	public void setOtherAction(int res) {
		if (res == 0) {
			mOtherBtn.setVisibility(View.GONE);
		} else {
			mOtherBtn.setVisibility(View.VISIBLE);
			mOtherBtn.setImageResource(res);
		}
	}

	public void setMainOtherAction(int res0, int res1) {
		setMainAction(res0);
		setOtherAction(res1);
	}

	/**
	 * Null restores the plain background. A non-null array switches to the selector background
	 * with 10dp left and 20dp right padding. The array is only stored here; setSelection chooses
	 * which entry the title shows.
	 */
	public void setTitleSelector(String[] selector) {
		if (selector == null) {
			mTitleTxt.setBackgroundResource(R.drawable.empty);
		} else {
			mTitleTxt.setBackgroundResource(R.drawable.title_btn_text_selector);
			mTitleTxt.setPadding(
					AndroidUtil.dp2px(getActivity(), 10),
					0,
					AndroidUtil.dp2px(getActivity(), 20), 0);
		}
		mSelectActions = selector;
	}

	public void setMainActionEnable(boolean isEnable) {
		mMainBtn.setEnabled(isEnable);
	}

	public void setOtherActionEnable(boolean isEnable) {
		mOtherBtn.setEnabled(isEnable);
	}

	/**
	 * The progress view shows only while loading with loading enabled. The refresh button shows
	 * only while not loading with refresh enabled. For example, setLoading(false) with refresh
	 * enabled hides the progress and shows refresh.
	 */
	public void setLoading(boolean isLoading) {
		mTitleProgress
				.setVisibility(isLoading && isLoadingEnable ? View.VISIBLE
						: View.GONE);
		mRefreshBtn
				.setVisibility(isLoading || !isRefreshEnable ? View.GONE
						: View.VISIBLE);
	}

	/**
	 * Disabling hides the progress at once; enabling shows nothing until the next
	 * setLoading(true).
	 */
	public void setLoadingEnable(boolean isEnable) {
		isLoadingEnable = isEnable;
		if (!isEnable) {
			mTitleProgress.setVisibility(View.GONE);
		}
	}

	public void setRefreshEnable(boolean isEnable) {
		isRefreshEnable = isEnable;
		if (!isEnable) {
			mRefreshBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * With no selector, or an index at or past the array length, the text and stored index stay
	 * unchanged.
	 */
	public void setSelection(int index) {
		if (mSelectActions != null && index < mSelectActions.length) {
			mTitleTxt.setText(mSelectActions[index]);
			mCurrentSelectIndex = index;
		}
	}

	public int getSelection() {
		return mCurrentSelectIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes the activity only when the host is a BasicAct and its onBackKeyDown returns
		// true.
		case R.id.title_left:
			if (getActivity() != null && getActivity() instanceof BasicAct) {
				if (((BasicAct) getActivity()).onBackKeyDown()) {
					getActivity().finish();
				}
			}
			break;

		// Both buttons report their own view id as the action id.
		case R.id.title_action_main:
		case R.id.title_action_other:
			if (getActivity() instanceof OnTitleActionListener) {
				((OnTitleActionListener) getActivity()).onTitleAction(v.getId());
			}
			break;

		case R.id.title_refresh:
			if (getActivity() instanceof OnTitleRefreshListener) {
				((OnTitleRefreshListener) getActivity()).onTitleRefresh();
			}
			break;

		// Opens the selector popup, which does nothing with fewer than two options, and also
		// reports the title tap with R.id.title_text.
		case R.id.title_text:
			TitleBarActionAct.onActionSelect(this, mSelectActions);
			if (getActivity() instanceof OnTitleActionListener) {
				((OnTitleActionListener) getActivity()).onTitleAction(v.getId());
			}
			break;

		case R.id.title_more:
			// Copies the labels in list order so the popup's row index equals the mMoreActions
			// position read back in onActivityResult.
			String[] moreActions = new String[mMoreActions.size()];
			for (int i = 0; i < moreActions.length; i++) {
				moreActions[i] = mMoreActions.get(i).toString();
			}
			TitleBarActionAct.onActionMore(this, moreActions);
			break;

		default:
			break;
		}
	}

	public void setTitle(int resid) {
		mTitleTxt.setText(resid);
	}

	public void setTitle(CharSequence text) {
		mTitleTxt.setText(text);
	}

	public void setTitleBackground(int resid) {
		mTitleTxt.setBackgroundResource(resid);
		mTitleTxt.setPadding(AndroidUtil.dp2px(getActivity(), 10), 0,
				AndroidUtil.dp2px(getActivity(), 20), 0);
	}

	/**
	 * Hiding also sets the title padding to 10dp left and 0 elsewhere; showing leaves the padding
	 * as it is.
	 */
	public void setBackShown(boolean isShow) {
		isBackShown = isShow;
		if (!isShow) {
			mLeftBtn.setVisibility(View.GONE);
			mTitleTxt.setPadding(AndroidUtil.dp2px(getActivity(), 10), 0, 0, 0);
		} else {
			mLeftBtn.setVisibility(View.VISIBLE);
		}
	}

	public boolean isBackShown() {
		return isBackShown;
	}

	public void show() {
		if (mRootView != null) {
			mRootView.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (mRootView != null) {
			mRootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and the popup sets it only when a row was tapped; a missing
		// index extra reads as 0.
		if (resultCode == Activity.RESULT_OK) {
			final int index = data.getIntExtra("index", 0);
			// 22: title selector result, 23: "more" menu result
			if (requestCode == 22) {
				// Shows the chosen option in the title before notifying the host.
				setSelection(index);
				if (getActivity() instanceof onTitleSelectListener) {
					((onTitleSelectListener) getActivity())
							.onTitleSelect(index);
				}
			} else if (requestCode == 23) {
				// Translates the popup row index back to that entry's TitleAction id.
				if (getActivity() instanceof OnTitleActionListener) {
					((OnTitleActionListener) getActivity())
							.onTitleAction(mMoreActions.get(index).id);
				}
			}
		}
	}
}
