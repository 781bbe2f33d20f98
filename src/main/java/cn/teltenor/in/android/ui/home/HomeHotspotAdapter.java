/*
 * Lays out hotspot items two per row: the list sees half as many rows, rounded up, and row n shows
 * items 2n and 2n+1. Each half shows an image with a title, or plain text when the item has no
 * image URI. Clicking a half opens that item's hyperlink.
 */
package cn.teltenor.in.android.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.model.Hotspot;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.widget.HomeHotspotListItemView;
import cn.teltenor.in.android.widget.HotspotImageView;

/**
 * 首页最热门数据
 * 
 * 
 */
public class HomeHotspotAdapter extends BasicListAdapter<Hotspot> {
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Hotspot item = (Hotspot) v.getTag();
			ICityItemUriTools.onUriAction(mContext, item.hyperLink);
		}
	};

	public HomeHotspotAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		// With 5 items, ceil(5 / 2.0) = 3 rows; with 0 items, 0 rows.
		int count = super.getCount();
		// 每行显示左右两项
		return (int) Math.ceil(count / 2.0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new HomeHotspotListItemView(mContext);
		}
		HomeHotspotListItemView view = (HomeHotspotListItemView) convertView;
		// Both halves are hidden first because a recycled row may have had a right item;
		// setupImage makes each filled half visible again.
		resetImage(view);
		handleItem(position, view);
		int padding = AndroidUtil.dp2px(mContext, 6);
		// Only row 0 gets top padding, so rows are separated by a single 6dp bottom gap.
		convertView.setPadding(padding, (position == 0 ? true : false) ? padding : 0, padding, padding);

		return convertView;
	}

	private void resetImage(HomeHotspotListItemView view) {
		view.getLeftImage().setVisibility(View.INVISIBLE);
		view.getRightImage().setVisibility(View.INVISIBLE);
	}

	private void handleItem(int position, HomeHotspotListItemView view) {
		// 每行对应两项数据
		int leftPos = position * 2;
		// For row 2, leftPos is 4 and rightPos is 5; with 5 items, index 5 is past the end, so the
		// right half stays hidden. super.getCount() counts items, whereas this class's getCount
		// counts rows.
		int rightPos = position * 2 + 1;

		// 设置左边
		setupImage(view.getLeftImage(), getItem(leftPos));

		// 设置右边
		if (rightPos < super.getCount()) {
			setupImage(view.getRightImage(), getItem(rightPos));
		}
	}

	private void setupImage(HotspotImageView view, Hotspot item) {
		view.setVisibility(View.VISIBLE);

		// Colors and mode are set in both branches, so a recycled view does not keep the previous
		// item's style.
		boolean imageMode = item.imageUri != null ? true : false;
		if (imageMode) {
			view.loadImage(item.imageUri);
			view.setTitle(item.content);
		} else {
			view.setText(item.content);
		}
		view.setTextBackgroundColor(item.bgColor);
		view.setTextShadowLayer(item.shadowColor);
		view.setImageMode(imageMode);

		view.setTag(item);
		view.setOnClickListener(mOnClickListener);
	}
}
