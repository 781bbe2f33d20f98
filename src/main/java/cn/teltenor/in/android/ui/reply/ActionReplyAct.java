/*
 * Writes a comment on a feed or a place collection, optionally as an answer to an existing reply.
 * Each launcher checks login first, then starts the screen for result with request code 8 and a
 * slide-up animation. The extras name the feed or place collection, an optional parent reply and
 * an optional list index. Confirming trims the text, builds a createReply request with a target
 * type code, and on success hands the new reply and the index back to the caller. Typing keeps the
 * counter and the confirm action's enabled state in step.
 */
package cn.teltenor.in.android.ui.reply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 评论回复界面
 */
public class ActionReplyAct extends BasicAct 
	implements 
		TextWatcher,
		TitleBar.OnTitleActionListener {

	private Feed mFeed;
	private PlaceCollection mPlaceCollection;
	
	private Reply mReply;
	private int mIndex;
	
	private EditText mContent;
	private TextView mLimit;
	
	/**
	 * 点击评论Feed，带索引值
	 */
	public static void onAction(Activity context, Feed feed, int index) {
		// When checkLogin returns false, nothing is started.
		if(UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionReplyAct.class);
			intent.putExtra("feed", feed);
			intent.putExtra("index", index);
			context.startActivityForResult(intent, 8);
			context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	/**
	 * 点击评论PlaceCollection
	 */
	public static void onAction(Activity context, PlaceCollection pc) {
		if(UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionReplyAct.class);
			intent.putExtra("placeCollection", pc);
			context.startActivityForResult(intent, 8);
			context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	/**
	 * 点击评论Feed
	 */
	public static void onAction(Activity context, Feed feed) {
		if(UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionReplyAct.class);
			intent.putExtra("feed", feed);
			context.startActivityForResult(intent, 8);
			context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	/**
	 * 点击评论Feed，带索引值
	 */
	public static void onAction(Activity context, int index, Feed feed) {
		// Puts the same extras as the (feed, index) overload; only the parameter order differs.
		if(UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionReplyAct.class);
			intent.putExtra("feed", feed);
			intent.putExtra("index", index);
			context.startActivityForResult(intent, 8);
			context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	/**
	 * 点击评论回复Feed
	 */
	public static void onAction(Activity context, Feed feed, Reply parent) {
		if(UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionReplyAct.class);
			intent.putExtra("feed", feed);
			intent.putExtra("reply", parent);
			context.startActivityForResult(intent, 8);
			context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	/**
	 * 点击评论回复PlaceCollection
	 */
	public static void onAction(Activity context, PlaceCollection pc, Reply parent) {
		if(UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionReplyAct.class);
			intent.putExtra("placeCollection", pc);
			intent.putExtra("reply", parent);
			context.startActivityForResult(intent, 8);
			context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mFeed = (Feed) getIntent().getSerializableExtra("feed");
		mPlaceCollection = (PlaceCollection) getIntent().getSerializableExtra("placeCollection");
		mReply = (Reply) getIntent().getSerializableExtra("reply");
		// -1 marks that no index was passed, and it is sent back unchanged in the result.
		mIndex = getIntent().getIntExtra("index", -1);
		
		setContentView(R.layout.post_reply_act);
		
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
		
		mContent = (EditText) findViewById(R.id.content);
		mLimit = (TextView) findViewById(R.id.limit);
		
		mContent.addTextChangedListener(this);
		
		// The title is chosen in this order: parent reply, then feed, then place collection. With
		// a parent reply the title names the replied user, even when the target is a place
		// collection.
		if(mReply != null) {
			getTitleBar().setTitle(StringUtil.format(this, R.string.post_title_reply, new String[] {mReply.user.getNicknameOrRemark(this)}));
		} else if(mFeed != null) {
			getTitleBar().setTitle(StringUtil.format(this, R.string.post_title_reply, new String[] {mFeed.user.getNicknameOrRemark(this)}));
		} else if(mPlaceCollection != null) {
			getTitleBar().setTitle(StringUtil.format(this, R.string.post_title_comment, new String[] {mPlaceCollection.name}));
		}
		
		// Confirm starts disabled because the text box is empty; onTextChanged turns it back on.
		getTitleBar().setMainActionEnable(false);
		
	}
	
	@Override
	public void onTitleAction(int id) {
		
		String content = mContent.getText().toString().trim();
		
		// Whitespace-only text enables confirm in onTextChanged but is dropped here after
		// trimming, so the click does nothing.
		if(content.length() == 0) return;
		
		HttpDataFetcher<Reply> fetcher = null; 
		
		// 19：Feed，20：PlaceCollection
		if(mFeed != null) {
			if(mReply != null) {
				// With a parent reply, its author's id and its own id are sent; a top-level
				// comment passes 0 for both.
				fetcher = getApiManager().createReply(mFeed.id, 19, content, mReply.user.id, mReply.id);
			} else {
				fetcher = getApiManager().createReply(mFeed.id, 19, content, 0, 0);
			}
		} else if(mPlaceCollection != null) {
			if(mReply != null) {
				fetcher = getApiManager().createReply(mPlaceCollection.id, 20, content, mReply.user.id, mReply.id);
			} else {
				fetcher = getApiManager().createReply(mPlaceCollection.id, 20, content, 0, 0);
			}
		}
		
		ProgressDialogHelper.create(
			this, 
			R.string.post_msg_reply, 
			fetcher
		).setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Reply>() {

				@Override
				public void onDataFetch(Reply obj) {
					onSuccess(obj);
				}
		
		}).show();
		
	}
	
	private void onSuccess(Reply r) {
		
		ToastTools.success(this, R.string.post_msg_reply_success);
		
		Intent intent = new Intent();
		// The index lets the caller find the item the reply belongs to, and the new reply is
		// returned with it.
		intent.putExtra("index", mIndex);
		intent.putExtra("reply", r);
		setResult(Activity.RESULT_OK, intent);
		
		finish();
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The count shown is the raw length, spaces included.
		mLimit.setText(StringUtil.format(this, R.string.post_action_label_reply_limit, s.length()));
		
		// The enabled check uses the untrimmed length, unlike onTitleAction.
		getTitleBar().setMainActionEnable((s.length() != 0));
	}
	
	@Override
	public boolean isShowDialogOnFinish() {
		// A non-blank draft makes the base class show a dialog before finishing; an empty one
		// defers to the base class.
		return mContent.getText().toString().trim().length() > 0 ? true : super.isShowDialogOnFinish();
	}
	
	@Override
	protected boolean isClickTitleBackHome() {
		return false;
	}
	
	@Override
	protected void onExitActivity() {
		// Pairs with the push_up animation used by the launchers, sliding the screen back down on
		// exit.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
}
