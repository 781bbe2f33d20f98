/*
 * Lets a logged-in user share an item, identified by an item type and id, to the in-app feed or to
 * a linked Sina or Tencent microblog account, with optional text and mentioned users. The static
 * onAction methods send SMS content straight to AndroidUtil.showSms, and for other types they
 * start this activity for a result with request code 7 once the login check passes. onCreate reads
 * the extras, sets the title for the share type, and sends an unbound Sina or Tencent user to
 * SyncBindAct first. The title action sends the share, and a ticked reply box on an in-app share
 * then chains a reply request. The activity ends by returning RESULT_OK with the reply, or with
 * null, and finishing.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.post.UserMentionsFragment;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class UserShareAct extends BasicAct implements View.OnClickListener,
		DialogInterface.OnCancelListener, OnDataFetcherListener<Result>, TextWatcher,
		TitleBar.OnTitleActionListener {

	/**
	 * Share-type codes carried in the "type" extra; SHARE_SMS never reaches this activity, because
	 * onAction handles it without starting it.
	 */
	public static final int SHARE_INCITY = 0;
	public static final int SHARE_SINA = 1;
	public static final int SHARE_TENCENT = 2;
	public static final int SHARE_SMS = 3;

	private HttpDataFetcher<Result> mFetcher;
	private HttpDataFetcher<Reply> mReplyFetcher;
	private ProgressDialog mProgress;
	/**
	 * Toggled by the reply checkbox and read only when mType is SHARE_INCITY.
	 */
	private boolean isReply = false;
	private TextView mReply;
	private EditText mContent;
	private UserMentionsFragment mUserMentionsFragment;
	private Result mResult;
	/**
	 * Read from the "mItemType" extra (default -1), so callers and onCreate must keep using that
	 * exact key.
	 */
	private int mItemType;
	private int mItemId;
	private int mType;

	/**
	 * For SHARE_SMS nothing is started and the content goes to the SMS screen; for any other type
	 * the activity starts only when checkLogin returns true, with request code 7 and a slide-up
	 * animation.
	 */
	public static void onAction(Activity activity, final String content,
			final int type, final int itemType, final int itemId) {
		if (type == SHARE_SMS) {
			AndroidUtil.showSms(activity, content);
		} else {
			UserPreference user = UserPreference.getInstance(activity);
			boolean isLogin = user.checkLogin(activity);
			if (isLogin) {
				Intent intent = new Intent(activity, UserShareAct.class);
				intent.putExtra("type", type);
				intent.putExtra("itemId", itemId);
				intent.putExtra("mItemType", itemType);
				intent.putExtra("content", content);
				activity.startActivityForResult(intent, 7);
				activity.overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		}
	}

	/**
	 * Same flow as the Activity overload, but the result goes to the fragment's onActivityResult;
	 * getActivity() must be non-null, so call this only while the fragment is attached.
	 */
	public static void onAction(Fragment fragment, final String content,
			final int type, final int itemType, final int itemId) {
		if (type == SHARE_SMS) {
			AndroidUtil.showSms(fragment.getActivity(), content);
		} else {
			UserPreference user = UserPreference.getInstance(fragment.getActivity());
			boolean isLogin = user.checkLogin(fragment.getActivity());
			if (isLogin) {
				Intent intent = new Intent(fragment.getActivity(), UserShareAct.class);
				intent.putExtra("type", type);
				intent.putExtra("itemId", itemId);
				intent.putExtra("mItemType", itemType);
				intent.putExtra("content", content);
				fragment.startActivityForResult(intent, 7);
				fragment.getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing type gives -1, which matches no case below, so the title is left unchanged and
		// the mentions fragment is hidden.
		mType = getIntent().getIntExtra("type", -1);
		mItemType = getIntent().getIntExtra("mItemType", -1);
		mItemId = getIntent().getIntExtra("itemId", 0);
		setContentView(R.layout.user_share_act);
		mContent = (EditText) findViewById(R.id.content);
		mReply = (TextView) findViewById(R.id.reply);
		mUserMentionsFragment = (UserMentionsFragment) getSupportFragmentManager().findFragmentById(R.id.user_selector);
		mContent.addTextChangedListener(this);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
		mReply.setOnClickListener(this);
		switch (mType) {
		case SHARE_INCITY:
			getTitleBar().setTitle(R.string.user_title_share_incd);
			// The reply checkbox appears only for item types 19 and 20, the codes
			// UserShareSelectHelper uses for feed posts and place collections.
			if(mItemType == 19 || mItemType == 20){
				show(mReply);
			}
			break;
		case SHARE_SINA:
			getTitleBar().setTitle(R.string.user_title_share_sina);
			break;
		case SHARE_TENCENT:
			getTitleBar().setTitle(R.string.user_title_share_tencent);
			break;
		}
		// Mentions apply only to in-app shares, but the hidden fragment is still queried by
		// onShare, so it must stay in the layout.
		if(mType != SHARE_INCITY){
			getSupportFragmentManager().beginTransaction().hide(mUserMentionsFragment).commit();
		}
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			mContent.setText(content);
			mContent.requestFocus();
		}
		UserPreference userPreference = UserPreference.getInstance(this);
		// An unbound account is sent to binding first; onActivityResult closes this screen if that
		// comes back cancelled.
		if(mType==SHARE_SINA&&!userPreference.isBindSina()){
			SyncBindAct.onAction(this, 0, 3);
		}else if(mType==SHARE_TENCENT&&!userPreference.isBindTencent()){
			SyncBindAct.onAction(this, 1, 4);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and drops any running request, so a share still in flight when the screen pauses
		// is abandoned, not resumed.
		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}
		if (mReplyFetcher != null) {
			mReplyFetcher.stop();
			mReplyFetcher = null;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected boolean isClickTitleBackHome() {
		return false;
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onTitleAction(int id) {
		// Empty text is rejected only for an in-app share with reply ticked; in every other case
		// blank text is sent as null.
		if (mType == SHARE_INCITY && isReply
				&& mContent.getText().toString().trim().length() == 0) {
			ToastTools.error(this, R.string.user_msg_reply_empty);
		} else {
			onShare();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply:
			isReply = !isReply;
			if (isReply) {
				mReply.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.common_check_box_icon_c), null,
						null, null);
			} else {
				mReply.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.common_check_box_icon), null,
						null, null);
			}
			break;
		}
	}

	private void onShare() {
		// Each mentioned user is stored as recent for the current user before the request is sent,
		// so this runs even if the share later fails.
		if (mUserMentionsFragment.getSelectUsers() != null) {
			for (User user : mUserMentionsFragment.getSelectUsers()) {
				UserRecentDao.getInstance(this).insertOrUpdate(
						getCurrentUser().id, user);
			}
		}
		String content = mContent.getText().toString().trim();
		// Stopping the previous request first keeps at most one share request alive when the
		// action is tapped repeatedly.
		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}
		// Text that is blank after trimming goes out as null rather than as an empty string.
		mFetcher = getApiManager().createShare(
				mType,
				content.length() != 0 ? content : null,
				mItemType,
				mItemId,
				mUserMentionsFragment.getSelectUserIds(),
				getLastLocation());
		mFetcher.setOnDataFetcherListener(this);
		mFetcher.fetch();
		mProgress = ProgressTools.showProgressDialog(this,
				R.string.user_msg_sending);
		// Cancelling the dialog calls onCancel, which stops this request and drops the dialog.
		mProgress.setOnCancelListener(this);
	}

	private void onReply() {
		if (mReplyFetcher != null) {
			mReplyFetcher.stop();
			mReplyFetcher = null;
		}
		// Sends the untrimmed text, unlike onShare, which trims it.
		mReplyFetcher = getApiManager().createReply(mItemId, mItemType,
				mContent.getText().toString(), 0, 0);
		mReplyFetcher.setOnDataFetcherListener(mReplyDataFetcherListener);
		mReplyFetcher.fetch();
	}

	@Override
	public void onDataFetch(Result result) {
		mResult = result;
		// A successful share either chains the reply request or finishes straight away, passing a
		// null reply.
		if (mType == SHARE_INCITY && isReply) {
			onReply();
		} else {
			onActionFinish(null);
		}
	}

	@Override
	public void onDataError(Exception ex) {
		ToastTools.fail(this, ex);
		// Tears down the dialog and request but keeps the screen open, so the user can try again.
		onCancel(null);
	}

	/**
	 * A separate listener object is needed because the activity already implements
	 * OnDataFetcherListener<Result>, and Java does not let one class implement the same generic
	 * interface with two type arguments.
	 */
	private OnDataFetcherListener<Reply> mReplyDataFetcherListener = new OnDataFetcherListener<Reply>() {
		@Override
		public void onDataFetch(Reply result) {
			onActionFinish(result);
		}

		@Override
		public void onDataError(Exception ex) {
			ToastTools.fail(UserShareAct.this, ex);
			onCancel(null);
		}
	};

	private void onActionFinish(Reply reply) {
		// Dismisses the progress dialog before finishing; the "reply" extra is null when no reply
		// was sent.
		onCancel(null);
		Intent intent = new Intent();
		intent.putExtra("reply", reply);
		setResult(RESULT_OK,intent);
		ToastTools.success(this, R.string.user_msg_share_success);
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result for request code 3 or 4, the codes passed to SyncBindAct.onAction in
		// onCreate, means the account stayed unbound, so the share screen closes.
		if(resultCode==RESULT_CANCELED){
			switch(requestCode){
			case 3:
			case 4:
				finish();
				break;
			}
		}
	}
}
