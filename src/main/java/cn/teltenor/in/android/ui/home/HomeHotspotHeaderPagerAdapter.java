/*
 * Supplies banner pages to the header ViewPager, inflating each page from a layout and filling it
 * from the Banner at that position. setData swaps the whole list. Because getItemPosition returns
 * POSITION_NONE, each change rebuilds every page. Clicking a page opens the banner's hyperlink,
 * which requires the context to be an Activity.
 */
package cn.teltenor.in.android.ui.home;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Banner;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeHotspotHeaderPagerAdapter extends PagerAdapter {
	private final Context mContext;
	private IcdList<Banner> mData;
	private DisplayImageOptions mDisplayImageOptions;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Banner item = (Banner) v.getTag();
			ICityItemUriTools.onUriAction((Activity) mContext, item.hyperLink);
		}
	};

	public HomeHotspotHeaderPagerAdapter(Context context) {
		mContext = context;
		mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_l);
	}

	public void setData(IcdList<Banner> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public IcdList<Banner> getData() {
		return mData;
	}

	public Banner getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so a data change rebuilds them all
		// instead of keeping old views.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_hotspot_header_pager_item, null);
		setupItem(position, view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void setupItem(int position, View view) {
		// No null check is needed here: ViewPager asks only for positions below getCount, which is
		// 0 while mData is null.
		Banner item = mData.get(position);
		ImageView viewImage = (ImageView) view.findViewById(R.id.image);
		TextView viewTitle = (TextView) view.findViewById(R.id.title);
		View shadow = view.findViewById(R.id.shadow);

		ImageLoader.getInstance()
				.displayImage(item.imageUrl, viewImage, mDisplayImageOptions, new CustomImageLoadingListener());
		viewTitle.setText(item.name);
		// The shadow is shown only when there is a title to sit over.
		shadow.setVisibility(StringUtil.isEmpty(item.name) ? View.INVISIBLE : View.VISIBLE);

		view.setTag(item);
		view.setOnClickListener(mOnClickListener);
	}
}
