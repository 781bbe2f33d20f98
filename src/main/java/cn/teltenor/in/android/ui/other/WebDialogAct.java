/*
 * WebAct variant that any context can start in a new task and that leaves with the push-down exit
 * animation. A null URI starts nothing.
 */
package cn.teltenor.in.android.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WebDialogAct extends WebAct {

	public static void onAction(Context context, String uri) {
		if (uri != null) {
			Intent intent = new Intent(context, WebDialogAct.class);
			intent.putExtra("uri", uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onExitActivity() {
		onPushDownExitActivty();
	}
}
