/*
 * Shows one page of user tags as a four-column grid and keeps each tag's isSelected flag in step
 * with the hosting UserTagSelectAct, which holds the overall selection and count. A tap toggles a
 * tag, with at most 20 selected across the activity. onUnselectUserTag lets the host clear a tag
 * on this page when it is removed elsewhere. The inner adapter draws selected tags on a solid
 * colour with white text and the others on a drawable background.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class UserTagFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private UserTagAdapter mListAdapter;
	private IcdList<UserTag> mList;

	/**
	 * Used by the system when it rebuilds the fragment from saved state.
	 */
	public UserTagFragment() {
	}

	/**
	 * The list comes in through this constructor only; a fragment rebuilt from saved state
	 * starts without it.
	 */
	public UserTagFragment(IcdList<UserTag> list) {
		mList = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView();
	}

	/**
	 * Builds the grid in code rather than from a layout, converting 6dp spacing and 10dp side
	 * padding to pixels for the device.
	 */
	public View initView() {
		int dp6 = AndroidUtil.dp2px(getActivity(), 6);
		int dp10 = AndroidUtil.dp2px(getActivity(), 10);
		mGridView = new GridView(getActivity());
		mListAdapter = new UserTagAdapter(getActivity());
		mListAdapter.setList(mList);
		mGridView.setAdapter(mListAdapter);
		mGridView.setNumColumns(4);
		mGridView.setSelector(R.drawable.empty);
		mGridView.setHorizontalSpacing(dp6);
		mGridView.setVerticalSpacing(dp6);
		mGridView.setPadding(dp10, 0, dp10, 0);
		mGridView.setOnItemClickListener(this);
		return mGridView;
	}

	/**
	 * Reads mList directly, so it works only on a fragment that was given a list through the
	 * constructor.
	 */
	public String getPageTitle() {
		return mList.title;
	}

	/**
	 * Clears the first tag equal to userTag and redraws if the view exists; the return value tells
	 * whether this page held it. It does not call back into the activity, so the caller updates
	 * its own selection.
	 */
	public boolean onUnselectUserTag(UserTag userTag) {
		boolean isUnselect = false;
		if (mList != null) {
			for (UserTag tag : mList) {
				if (tag.equals(userTag)) {
					tag.isSelected = false;
					if(mListAdapter!=null){
						mListAdapter.notifyDataSetChanged();
					}
					isUnselect = true;
					break;
				}
			}
		}
		return isUnselect;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserTag tag = mListAdapter.getItem(position);
		// The flag is flipped first and put back if the limit is hit: with 20 already selected, a
		// 21st tap is undone, a toast is shown, and the early return skips the redraw because
		// nothing changed.
		tag.isSelected = !tag.isSelected;
		// The cast requires the host activity to be UserTagSelectAct.
		UserTagSelectAct act = (UserTagSelectAct) getActivity();
		if (tag.isSelected) {
			if ((act.getCurrentSelectedTagCount()) == 20) {
				tag.isSelected = false;
				ToastTools.error(
						getActivity(),
						StringUtil.format(getActivity(),
								R.string.msg_max_tag, 20));
				return;
			} else {
				act.addTag(tag);
			}
		} else {
			act.removeTag(tag);
		}
		mListAdapter.notifyDataSetChanged();
	}

	public class UserTagAdapter extends BasicListAdapter<UserTag> {

		private int mTextColor;
		private int mTextSelectColor;
		private int mTextSelectBgColor;
		private Drawable mTextBgDrawable;

		public UserTagAdapter(Activity context) {
			super(context);
			mTextColor = context.getResources().getColor(R.color.text_dkgray);
			mTextSelectColor = context.getResources().getColor(
					R.color.text_white);
			mTextSelectBgColor = context.getResources().getColor(
					R.color.user_tag_color_edit);
			mTextBgDrawable = context.getResources().getDrawable(
					R.drawable.user_tag_select);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Background and text colour are set in both branches, so a recycled view never keeps
			// another tag's selected look; the text size is 13dp converted to pixels.
			int dp4 = AndroidUtil.dp2px(mContext, 4);
			UserTag item = getItem(position);
			TextView textView;
			if (convertView == null) {
				textView = new TextView(mContext);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(item.name);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					AndroidUtil.dp2px(mContext, 13));
			textView.setPadding(0, dp4, 0, dp4);
			if (item.isSelected) {
				textView.setBackgroundColor(mTextSelectBgColor);
			}else{
				textView.setBackgroundDrawable(mTextBgDrawable);
			}
			textView.setTextColor(item.isSelected ? mTextSelectColor
					: mTextColor);
			return textView;
		}

	}

}
