/*
 * Lays out three equally weighted buttons in a row for praise, stamp and share, each an inner
 * ActionBar with an icon and a text. Each button's view id is its ACTION_ constant, so a click
 * reports that id to the registered listener as the action. setData picks the selected or plain
 * icons from the Evaluate state and shows the praise and stamp counts. The share button keeps a
 * fixed icon and never gets text.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Evaluate;

/**
 * 新闻的工具条(赞,踩,分享)
 */
public class NewsToolsBar extends LinearLayout {
	/**
	 * 赞
	 */
	public static final int ACTION_PRAISE = 1;
	/**
	 * 踩
	 */
	public static final int ACTION_STAMP = 2;
	/**
	 * 分享
	 */
	public static final int ACTION_SHARE = 3;

	public interface OnToolsBarActionListerner {
		void onAction(int action);
	}

	private Context context;

	private ActionBar praiseBar, stampBar, shareBar;

	private OnToolsBarActionListerner onToolsBarActionListerner;

	private Evaluate data;

	public NewsToolsBar(Context context) {

		super(context);
		this.context = context;
		init();
	}

	public NewsToolsBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		praiseBar = new ActionBar(context);
		// The id doubles as the action code passed to onAction, so it must stay equal to the
		// matching ACTION_ constant.
		praiseBar.setId(ACTION_PRAISE);
		stampBar = new ActionBar(context);
		stampBar.setId(ACTION_STAMP);
		shareBar = new ActionBar(context);
		shareBar.setId(ACTION_SHARE);
		shareBar.setIcon(R.drawable.detail_page_action_btn_icon_share);

		// One params object with weight 1 is shared by all three bars, which splits the spare
		// width evenly between them.
		LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		barParams.weight = 1;
		addView(praiseBar, barParams);
		addView(stampBar, barParams);
		addView(shareBar, barParams);
	}

	/**
	 * data must not be null. state 1 selects the praised icon and state 2 the stamped icon, and
	 * any other value shows both plain icons; for example, state 0 leaves both unselected.
	 */
	public void setData(Evaluate data) {
		this.data = data;
		int praiseIcon, stampIcon;
		if (this.data.state == 1) {
			praiseIcon = R.drawable.detail_page_action_btn_icon_praised;
		} else {
			praiseIcon = R.drawable.detail_page_action_btn_icon_praise;
		}
		if (this.data.state == 2) {
			stampIcon = R.drawable.detail_page_action_btn_icon_stamped;
		} else {
			stampIcon = R.drawable.detail_page_action_btn_icon_stamp;
		}
		praiseBar.setIcon(praiseIcon);
		stampBar.setIcon(stampIcon);
		// Counts are shown as plain decimal text; for example, a praiseCount of 12 shows "12".
		praiseBar.setText(new StringBuilder(String.valueOf(data.praiseCount))
				.toString());
		stampBar.setText(new StringBuilder(String.valueOf(data.stampCount))
				.toString());
	}

	public void setOnToolsBarActionListerner(
			OnToolsBarActionListerner onToolsBarActionListerner) {
		System.out.println("onToolsBarActionListerner======="
				+ onToolsBarActionListerner);
		this.onToolsBarActionListerner = onToolsBarActionListerner;
	}

	class ActionBar extends LinearLayout {

		private Context context;

		private ImageView icon;
		private TextView text;

		public ActionBar(Context context) {
			super(context);
			this.context = context;
			init();
		}

		public ActionBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			init();
		}

		private void init() {
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			icon = new ImageView(context);
			text = new TextView(context);
			addView(icon);
			addView(text);

			// The outer bar's listener is read at click time, so a listener set after construction
			// still receives clicks.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onToolsBarActionListerner != null) {
						onToolsBarActionListerner.onAction(getId());
					}
				}
			});
		}

		public void setIcon(int res) {
			icon.setImageResource(res);
		}

		public void setText(String t) {
			text.setText(t);
		}

		public void hiddenText() {
			text.setVisibility(View.GONE);
		}
	}

}
