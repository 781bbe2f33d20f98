/*
 * Popup activity that lists strings as tappable rows and returns the index of the tapped row.
 * TitleBar launches it through onActionSelect (request 22, extra select_actions) or onActionMore
 * (request 23, extra more_actions). onCreate tells the two modes apart by which extra is present
 * and right-aligns the list in "more" mode. A tap on a row sets RESULT_OK with an index extra
 * before finishing; a tap on the surrounding area finishes without a result.
 */
package cn.teltenor.in.android.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class TitleBarActionAct extends BasicAct implements View.OnClickListener {
	/**
	 * Returns without launching when there are fewer than two options. Starting the activity from
	 * the fragment routes the result to the fragment's onActivityResult.
	 */
	public static void onActionSelect(Fragment context, String[] selects) {
		if (selects == null || selects.length < 2) {
			return;
		}
		Intent intent = new Intent(context.getActivity(),
				TitleBarActionAct.class);
		intent.putExtra("select_actions", selects);
		context.startActivityForResult(intent, 22);
		context.getActivity().overridePendingTransition(
				R.anim.title_action_enter, R.anim.title_action_exit);
	}

	/**
	 * Launches unconditionally, unlike onActionSelect.
	 */
	public static void onActionMore(Fragment context, String[] more) {
		Intent intent = new Intent(context.getActivity(),
				TitleBarActionAct.class);
		intent.putExtra("more_actions", more);
		context.startActivityForResult(intent, 23);
		context.getActivity().overridePendingTransition(
				R.anim.title_action_enter, R.anim.title_action_exit);
	}

	@Override
	public void onClick(View v) {
		// Each row carries its position as a tag; the outer layout has no tag, so tapping outside
		// the rows cancels.
		Integer index = (Integer) v.getTag();
		if (index != null) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("index", index));
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] actions;
		boolean isSelect = true;
		// select_actions takes priority; when it is absent the activity runs in "more" mode.
		actions = getIntent().getStringArrayExtra("select_actions");
		if (actions == null) {
			isSelect = false;
			actions = getIntent().getStringArrayExtra("more_actions");
		}

		final int selectPadLeft = AndroidUtil.dp2px(this, 20);
		final int selectPadRight = AndroidUtil.dp2px(this, 36);
		final int morePadLeft = AndroidUtil.dp2px(this, 5);
		final int morePadRight = AndroidUtil.dp2px(this, 45);
		final int padRight = AndroidUtil.dp2px(this, 30);
		final int padVerticle = AndroidUtil.dp2px(this, 15);
		final int lineHeight = AndroidUtil.dp2px(this, 1);
		final int containerPadding = AndroidUtil.dp2px(this, 2);
		final int actionBgColor = getResources().getColor(R.color.title_action_bg);
		final int textColor = getResources().getColor(R.color.text_white);

		LinearLayout parent = new LinearLayout(this);
		parent.setOnClickListener(this);
		// Outer padding is 36dp left, 45dp top and 5dp right, taken from the constants as named.
		parent.setPadding(selectPadRight, morePadRight, morePadLeft, 0);
		if (!isSelect) {
			parent.setGravity(Gravity.RIGHT);
		}
		parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout actionContainer = new LinearLayout(this);
		actionContainer.setOrientation(LinearLayout.VERTICAL);
		actionContainer
				.setBackgroundResource(R.drawable.title_bg_action);
		actionContainer.setPadding(containerPadding, containerPadding,
				containerPadding, containerPadding);

		// A 1dp separator goes before every row except the first. For three actions the container
		// holds row 0, line, row 1, line, row 2, with tags 0, 1, 2.
		for (int i = 0; i < actions.length; i++) {
			if (i != 0) {
				ImageView line = new ImageView(this);
				line.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
				line.setBackgroundColor(actionBgColor);
				actionContainer.addView(line);
			}
			TextView tv = new TextView(this);
			tv.setText(actions[i]);
			tv.setTextColor(textColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_action_bg));
			tv.setPadding(selectPadLeft, padVerticle, padRight, padVerticle);
			tv.setOnClickListener(this);
			tv.setTag(i);
			actionContainer.addView(tv);
		}

		parent.addView(actionContainer);
		setContentView(parent);
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.title_action_enter,
				R.anim.title_action_exit);
	}
}
