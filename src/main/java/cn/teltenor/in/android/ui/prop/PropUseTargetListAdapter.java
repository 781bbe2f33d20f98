/*
 * Binds PropUseTarget items to recycled rows through a holder kept in the tag. Each icon loads
 * through the shared image loader, using options built once in the constructor. The caller passes
 * the placeholder resource, so each list that uses this adapter can show its own default icon.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.PropUseTarget;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of targets a prop can be used on: icon, name and description. The icon shows the given
 * default image while loading or when the target has none.
 */
public class PropUseTargetListAdapter extends BasicListAdapter<PropUseTarget> {

	private DisplayImageOptions mIconDisplayImageOptions;

	public PropUseTargetListAdapter(Activity context, int defaultIconLoadingRes) {
		super(context);
		// The same resource is used for the loading stub and for showImageForEmptyUri; the second
		// one covers a null or empty icon URI.
		mIconDisplayImageOptions = ImageDisplayOptionsCreator
				.createSimpleDisplayOptionsBuilder(defaultIconLoadingRes)
				.showImageForEmptyUri(defaultIconLoadingRes)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.prop_use_target_feed, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PropUseTarget target = getItem(position);
		holder.name.setText(target.name);
		// Set on every bind, because the row may be recycled from another target.
		setTextOrHide(holder.desc, target.desc);
		// Called even for an empty URI, so a recycled row's previous icon is replaced by the
		// default.
		ImageLoader.getInstance().displayImage(target.iconUri, holder.icon, mIconDisplayImageOptions);

		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
	}
}
