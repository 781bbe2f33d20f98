/*
 * Lays out props two to a row in the store list; each cell shows an icon, name and price and opens
 * PropInfoDialog when tapped. getView maps row n to list indices 2n and 2n+1. A cell whose index
 * is past the end of the list is hidden and its tag cleared, so its taps do nothing.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PropListAdapter extends BasicListAdapter<Prop> implements
		View.OnClickListener {

	public static final int COL_COUNT = 2;

	private DisplayImageOptions mPorpDisplayImageOptions;

	public PropListAdapter(Activity context) {
		super(context);
		mPorpDisplayImageOptions = ImageDisplayOptionsCreator
				.createSimpleDisplayOptions(R.drawable.default_prop);
	}

	@Override
	public int getCount() {
		// Rows round up, e.g. 5 props give ceil(5/2) = 3 rows; a null list gives 0 rows.
		return getList() == null ? 0 : (int) Math.ceil((double) getList()
				.size() / COL_COUNT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its views in a ViewHolder stored as the
		// row's tag, which recycled rows reuse. Click listeners are set only here, so each cell's
		// tag alone decides which prop a tap opens.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.prop_feed, null);
			holder = new ViewHolder();
			holder.views[0] = convertView.findViewById(R.id.left);
			holder.views[1] = convertView.findViewById(R.id.right);
			for (int i = 0; i < COL_COUNT; i++) {
				holder.icons[i] = ((PropIconView) holder.views[i]
						.findViewById(R.id.icon)).getIconView();
				holder.names[i] = (TextView) holder.views[i]
						.findViewById(R.id.name);
				holder.points[i] = (TextView) holder.views[i]
						.findViewById(R.id.point);
				TextTools.setPointNumberTypeface(holder.points[i]);
				holder.views[i].setOnClickListener(this);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int count = getList().size();
		for (int i = 0; i < COL_COUNT; i++) {
			ImageView icon = holder.icons[i];
			TextView name = holder.names[i];
			TextView point = holder.points[i];
			View view = holder.views[i];
			// With 5 props, row 2 maps to indices 4 and 5. Index 5 is past the end, so the right
			// cell becomes INVISIBLE, which keeps its layout space, and its tag is cleared.
			int index = position * COL_COUNT + i;
			if (index < count) {
				Prop prop = getList().get(index);
				ImageLoader.getInstance().displayImage(prop.iconBigUri, icon,
						mPorpDisplayImageOptions);
				name.setText(prop.name);
				point.setText(new StringBuilder(String.valueOf(prop.price))
						.append(" ").toString());
				view.setVisibility(View.VISIBLE);
				view.setTag(prop);
			} else {
				view.setVisibility(View.INVISIBLE);
				// A null tag makes onClick ignore taps on this empty cell.
				view.setTag(null);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Prop prop = (Prop) v.getTag();
		if (prop != null) {
			PropInfoDialog.onActionCommon(mContext, prop);
		}
	}

	/**
	 * Each array has one slot per column: 0 for the left cell, 1 for the right.
	 */
	private static class ViewHolder {
		ImageView[] icons = new ImageView[COL_COUNT];
		TextView[] names = new TextView[COL_COUNT];
		TextView[] points = new TextView[COL_COUNT];
		View[] views = new View[COL_COUNT];
	}
}
