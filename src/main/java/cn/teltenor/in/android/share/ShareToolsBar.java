/*
 * Builds a horizontal row of five clickable icon cells and reports taps to a single listener. Each
 * cell's view id is one of the ACTION_SHARE_* constants, and that id is what the listener
 * receives. The listener lives on the outer bar and is read by each cell's click handler only at
 * tap time, so it can be set or replaced after the cells exist. Taps made while no listener is set
 * are ignored.
 */
package cn.teltenor.in.android.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class ShareToolsBar extends LinearLayout{
	private Context context;
	private ActionBar weixinBar;
	private ActionBar frendBar;
	private ActionBar weiboBar;
	private ActionBar qzoneBar;
	private ActionBar qqBar;
	private OnToolsBarActionListerner onToolsBarActionListerner;
	
	/**
	 * These values serve as the cells' view ids and are the values passed to onAction, so changing
	 * them changes what listeners receive.
	 */
	public static final int ACTION_SHARE_WEIXIN = 1;
	public static final int ACTION_SHARE_FRIEND = 2;
	public static final int ACTION_SHARE_WEIBO = 3;
	public static final int ACTION_SHARE_QZONE = 4;
	public static final int ACTION_SHARE_QQ = 5;
	
	public ShareToolsBar(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public ShareToolsBar(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Both constructors call this, so the cells exist whether the bar is built in code or from a
	 * layout.
	 */
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		weixinBar = new ActionBar(context);
		weixinBar.setId(ACTION_SHARE_WEIXIN);
		weixinBar.setIcon(R.drawable.umeng_wechat);
		
		frendBar = new ActionBar(context);
		frendBar.setId(ACTION_SHARE_FRIEND);
		frendBar.setIcon(R.drawable.umeng_wxcircle);
		
		weiboBar = new ActionBar(context);
		weiboBar.setId(ACTION_SHARE_WEIBO);
		weiboBar.setIcon(R.drawable.umeng_sina);
		
		qzoneBar = new ActionBar(context);
		qzoneBar.setId(ACTION_SHARE_QZONE);
		qzoneBar.setIcon(R.drawable.umeng_qzone);
		
		qqBar = new ActionBar(context);
		qqBar.setId(ACTION_SHARE_QQ);
		qqBar.setIcon(R.drawable.umeng_qq);
		// One params object is shared by all five cells. Weight 1 with wrap_content width splits
		// any leftover horizontal space evenly among them.
		LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sp.weight = 1;
		addView(weixinBar, sp);
		addView(frendBar, sp);
		addView(weiboBar, sp);
		addView(qzoneBar, sp);
		addView(qqBar, sp);
	}
	
	/**
	 * Replaces any earlier listener. Passing null makes later taps do nothing, because of the null
	 * check in the cell click handler.
	 */
	public void setOnToolsBarActionListerner(
			OnToolsBarActionListerner onToolsBarActionListerner) {
		System.out.println("onToolsBarActionListerner======="+onToolsBarActionListerner);
		this.onToolsBarActionListerner = onToolsBarActionListerner;
	}

	/**
	 * actionId is the tapped cell's id, so it is one of ACTION_SHARE_WEIXIN through
	 * ACTION_SHARE_QQ.
	 */
	public interface OnToolsBarActionListerner {
		public void onAction(int actionId);
	}
	
	/**
	 * An inner (non-static) class, so each cell can reach the enclosing bar's listener field. It
	 * lays out an icon followed by a text label, centered.
	 */
	class ActionBar extends LinearLayout {

		private Context context;
		private ImageView icon;
		private TextView text;

		public ActionBar(Context context) {
			super(context);
			this.context = context;
			init();
		}
		
		public ActionBar(Context context, AttributeSet attrs){
			super(context, attrs);
			this.context = context;
			init();
		}
		
		private void init() {
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			icon = new ImageView(context);
			text = new TextView(context);
			addView(icon);
			addView(text);
			// getId() is read at click time, so the id the outer init assigns after construction
			// is the one that gets reported.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onToolsBarActionListerner != null) {
						onToolsBarActionListerner.onAction(getId());
					}
				}
			});
		}
		
		public void setIcon(int res){
			icon.setImageResource(res);
		}
		
		public void setText(String t){
			text.setText(t);
		}
		
		/**
		 * GONE also frees the label's space, leaving the icon alone in the centered cell.
		 */
		public void hiddenText(){
			text.setVisibility(GONE);
		}
		
	}
}
