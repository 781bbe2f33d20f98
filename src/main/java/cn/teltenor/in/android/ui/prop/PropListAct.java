/*
 * Shows the prop store as a list, loaded by the base list activity from the listProp fetcher and
 * laid out two props per row by PropListAdapter. Taps are handled by the adapter's cells, which
 * open PropInfoDialog, so onItemClick has nothing to do.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.basic.PageIdentifier;

public class PropListAct extends AbstractLoadedListAct<Prop> implements
		PageIdentifier {

	public static void onAction(Activity context) {
		Intent intent = new Intent(context, PropListAct.class);
		context.startActivity(intent);
		onEnterActivity(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle(R.string.prop_title_list);
		setListDataFetcher(getApiManager().listProp());
		setListAdapter(new PropListAdapter(this));
		findViewById(R.id.main).setBackgroundResource(R.drawable.common_bg_black);
		// The empty drawable and zero divider height remove row dividers, and the 20dp bottom
		// padding keeps the last row off the edge.
		getListView().setDivider(getResources().getDrawable(R.drawable.empty));
		getListView().setDividerHeight(0);
		getListView().setPadding(0, 0, 0, AndroidUtil.dp2px(this, 20));
		initForeground();
		setListEmptyText(R.drawable.common_icon_empty_prop);
	}

	private void initForeground() {
		// A full-size image is added to the list container, scaled to fit and aligned to its end.
		ImageView foreground = new ImageView(this);
		foreground.setImageResource(R.drawable.prop_fg_list);
		foreground.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		foreground.setScaleType(ImageView.ScaleType.FIT_END);
		((ViewGroup) findViewById(R.id.list_container)).addView(foreground);
	}

	@Override
	public void onItemClick(Prop item, int position) {

	}

	@Override
	public String getPageIndentifier() {
		return "props-store";
	}

}
