/*
 * Shows the user's orders as three tabs, each an OrderListFragment built with a different argument
 * pair, and opens on the first one.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.content.Intent;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicActTab;

public class OrderTabAct extends BasicActTab {

	public static void onAction(Activity context) {
		Intent intent = new Intent(context, OrderTabAct.class);
		context.startActivity(intent);
		onEnterActivity(context);
	}

	@Override
	public void onCreateTab() {
		getTitleBar().setTitle(R.string.order_title_me);

		addTabFragment(
				getResources().getString(R.string.order_label_list_all),
				OrderListFragment.getInstance(0, 0));
		addTabFragment(
				getResources().getString(R.string.order_label_list_payed),
				OrderListFragment.getInstance(1, 1));
		addTabFragment(
				getResources().getString(R.string.order_label_list_unpay),
				OrderListFragment.getInstance(2, 2));

		// Selects the first tab added, the one built with getInstance(0, 0) under the
		// order_label_list_all label.
		setCurrentTab(0);
	}
}
