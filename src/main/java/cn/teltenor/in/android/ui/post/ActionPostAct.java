/*
 * Composes either a place tip with a star rating and a limit of 1000 characters, or a status post
 * limited to 140 characters with an optional place and topic. Launch requires a login check;
 * onCreate reads the type, place and topic extras and sets up the views for that type. initValue
 * then prefills the form from a share intent or from retry extras. Child screens (place picker,
 * topic inserter, image selector, sync binding) report back through onActivityResult by request
 * code. On send, checkInput validates the text, the selected mentions are saved as recent users,
 * and the post is queued with PostService before the screen closes at once.
 */
package cn.teltenor.in.android.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.ResizeLayout;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ItemsDialog;
import cn.teltenor.in.android.ui.dialog.ItemsDialogInterface;
import cn.teltenor.in.android.ui.feed.InsertTopicAct;
import cn.teltenor.in.android.ui.image.ImageEditAct;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.poi.PlaceSelectAct;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 发表状态
 */
public class ActionPostAct extends BasicAct implements View.OnClickListener,
		TextWatcher, ResizeLayout.OnResizeListener, TitleBar.OnTitleActionListener {
	/** 发表类型:对牙言 */
	public static final int TYPE_YY = 0;
	/** 发表类型:小贴士 */
	public static final int TYPE_TIP = 1;

	private View mHead;
	private RatingBar mRate;
	private EditText mContent;
	private TextView mLimit;
	private ToggleButton mSina;
	private ToggleButton mTencent;
	private ImageView mPhoto;
	private TextView mLocationTxt;
	private ImageView mLocationBtn;
	private ImageView mTopicBtn;
	private UserMentionsFragment mUserMentionsFragment;

	/**
	 * Either TYPE_YY or TYPE_TIP; it picks the title, the character limit, the visible widgets and
	 * which PostService task is queued.
	 */
	private int mType;
	/**
	 * For status posts this is replaced by the place picker's result (request code 6) and may
	 * become null.
	 */
	private Place mPlace;
	private Topic mTopic;

	/**
	 * Built lazily on the first thumbnail and reused for later ones.
	 */
	private DisplayImageOptions mThumbDisplayImageOptions;
	/** 待上传的图片 */
	private File mUploadFile;
	/**
	 * Null means no photo; both checkInput and isShowDialogOnFinish treat a non-null file as
	 * content.
	 */
	private UserPreference mUserPreference;

	public static void onActionTip(Activity context, Place place) {
		onAction(context, TYPE_TIP, place, null);
	}

	public static void onActionYY(Activity context) {
		onAction(context, TYPE_YY, null, null);
	}

	public static void onActionYY(Activity context, Topic topic) {
		onAction(context, TYPE_YY, null, topic);
	}

	/**
	 * Does nothing when checkLogin returns false. Place and topic may be null; onCreate defaults
	 * the type to TYPE_YY when the extra is missing.
	 */
	public static void onAction(Activity context, int type, Place place,
			Topic topic) {
		Log.i("ActionPostAct", "onAction");
		if (UserPreference.getInstance(context).checkLogin(context)) {
			Intent intent = new Intent(context, ActionPostAct.class);
			intent.putExtra("place", place);
			intent.putExtra("topic", topic);
			intent.putExtra("type", type);
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ActionPostAct", "onCreate");
		setContentView(R.layout.post_action_act);

		// The fragment comes from the layout, so it exists as soon as setContentView returns; it
		// restores mentions in initValue and supplies them on send.
		mUserMentionsFragment = (UserMentionsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.user_selector);

		mPlace = (Place) getIntent().getSerializableExtra("place");
		mTopic = (Topic) getIntent().getSerializableExtra("topic");
		mType = getIntent().getIntExtra("type", TYPE_YY);

		mUserPreference = UserPreference.getInstance(this);

		mHead = findViewById(R.id.head);
		mRate = (RatingBar) findViewById(R.id.rate);
		mContent = (EditText) findViewById(R.id.content);
		mLimit = (TextView) findViewById(R.id.limit);
		mSina = (ToggleButton) findViewById(R.id.sina);
		mTencent = (ToggleButton) findViewById(R.id.tencent);
		mPhoto = (ImageView) findViewById(R.id.photo);
		mLocationTxt = (TextView) findViewById(R.id.location_text);
		mLocationBtn = (ImageView) findViewById(R.id.location_btn);
		mTopicBtn = (ImageView) findViewById(R.id.topic_btn);

		mSina.setOnClickListener(this);
		mTencent.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mLocationTxt.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);
		mTopicBtn.setOnClickListener(this);
		mContent.addTextChangedListener(this);
		((ResizeLayout) findViewById(R.id.main)).setOnResizeListener(this);
		// The sync toggles start from the saved preferences; retry extras in initValue may
		// override them.
		refreshSyncState();

		switch (mType) {
		case TYPE_TIP:
			Log.i("ActionPostAct", "switch TYPE_TIP");
			getTitleBar().setTitle(R.string.post_action_title_tip);
			mContent.setHint(R.string.post_action_label_tip);
			mLimit.setText(StringUtil.format(this,
					R.string.post_action_label_tip_limit, 0));

			// Tips do not offer location controls, because their place is fixed by the caller.
			hide(mLocationBtn, mLocationTxt);
			break;
		case TYPE_YY:
			Log.i("ActionPostAct", "switch TYPE_YY");
			getTitleBar().setTitle(R.string.post_action_title_yy);
			mContent.setHint(R.string.post_action_label_yy);
			mLimit.setText(StringUtil.format(this,
					R.string.post_action_label_yy_limit, 0));

			// The head view stays hidden for status posts, and onResize toggles it only for tips.
			hide(mHead);
			refreshPlace();

			if (mTopic != null) {
				// The topic is appended as "#subject#", e.g. "travel" becomes "#travel#".
				insertTopic(mTopic.subject);
			}
			break;
		}

		getTitleBar().setMainAction(R.drawable.title_icon_send);

		// Runs last, so shared or retried text replaces whatever the setup above put into the
		// content field, including an inserted topic.
		initValue();
	}

	/**
	 * 初始化 内容的信息（图片）
	 */
	private void initValue() {
		Log.i("ActionPostAct", "initValue initValue");
		// 接收用户分享内容
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_SEND)) {
			Bundle extra = getIntent().getExtras();
			if (extra.containsKey(Intent.EXTRA_TEXT)) {
				String content = extra.getString(Intent.EXTRA_TEXT);
				mContent.setText(content);
			}
			if (extra.containsKey(Intent.EXTRA_STREAM)) {
				Uri uri = (Uri) extra.get(Intent.EXTRA_STREAM);
				// A shared image is handed to the image editor rather than attached here.
				ImageEditAct.onAction(this, uri, 2, 1);
			}
			Log.i("ActionPostAct", " if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND))");
		}

		// 接收待发送的内容
		if (getIntent().getBooleanExtra("retry", false)) {
			Log.i("ActionPostAct", "if (getIntent().getBooleanExtra( , false)) {");
			String rate = getIntent().getStringExtra("level");
			String content = getIntent().getStringExtra("content");
			File file = (File) getIntent().getSerializableExtra("file");
			String mentions = getIntent().getStringExtra("mentions");
			boolean isSyncTencent = getIntent().getBooleanExtra("tencent",
					false);
			boolean isSyncSina = getIntent().getBooleanExtra("sina", false);

			// The level is stored on a scale twice the star count and is halved back, e.g. "7.0"
			// gives 3.5 stars, matching the doubling in onActionPost.
			mRate.setRating(rate == null ? 0 : Float.parseFloat(rate) / 2F);
			mContent.setText(content == null ? "" : content);
			refreshThumbImage(file);
			mSina.setChecked(isSyncSina);
			mTencent.setChecked(isSyncTencent);

			if (mentions != null) {
				Log.i("ActionPostAct", "if mentions");
				// Mentions are comma-separated integer user ids, e.g. "12,34". Each id is looked
				// up among the current user's recent users, and ids with no match are dropped.
				String uids[] = mentions.split(",");
				int currentId = UserPreference.getInstance(this)
						.getCurrentUser().id;

				int size = uids.length;
				if (size > 0) {
					ArrayList<User> users = new ArrayList<User>();
					for (String uid : uids) {
						User user = UserRecentDao.getInstance(this)
								.selectUserById(currentId, Integer.parseInt(uid));
						if (user != null) {
							users.add(user);
						}
					}

					mUserMentionsFragment.setUsers(users);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Moves focus onto this view on every resume, so the content field does not hold focus
		// when the screen returns.
		findViewById(R.id.da_jiang_you_de).requestFocus();
	}

	/**
	 * Called at creation and again when the sync-binding screen returns with request code 2.
	 */
	private void refreshSyncState() {
		mSina.setChecked(mUserPreference.isSyncSina());
		mTencent.setChecked(mUserPreference.isSyncTencent());
	}

	private void refreshThumbImage(File file) {
		// The field is set even when the file is null, which clears the attachment but leaves the
		// displayed image unchanged.
		mUploadFile = file;
		if (file != null) {
			if (mThumbDisplayImageOptions == null) {
				mThumbDisplayImageOptions = ImageDisplayOptionsCreator
						.createSimpleDisplayOptionsBuilder(0).build();
			}

			ImageLoader.getInstance().displayImage(
					"file://" + file.getAbsolutePath(), mPhoto,
					mThumbDisplayImageOptions);
		}
	}

	private void refreshPlace() {
		// With no place, the text is hidden and the plain icon is shown; with a place, its name is
		// shown beside the alternate icon.
		if (mPlace == null) {
			hide(mLocationTxt);

			mLocationBtn.setImageResource(R.drawable.post_icon_location);
		} else {
			show(mLocationTxt);

			mLocationTxt.setText(mPlace.placename);

			mLocationBtn.setImageResource(R.drawable.post_icon_location_p);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * The counter shows the raw length. Past the limit it is shown through colour spans, e.g. 141
	 * characters in a status post. checkInput, by contrast, measures trimmed text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		switch (mType) {
		case TYPE_TIP:
			Log.i("ActionPostAct", "onTextChanged switch TYPE_TIP");
			if (s.length() > 1000) {
				mLimit.setText(TextTools.addColorSpans(this, s.length() + "",
						R.color.link_common,
						R.string.post_action_label_tip_limit));
			} else {
				mLimit.setText(StringUtil.format(this,
						R.string.post_action_label_tip_limit, s.length()));
			}
			break;
		case TYPE_YY:
			Log.i("ActionPostAct", "onTextChanged switch TYPE_YY");
			if (s.length() > 140) {
				mLimit.setText(TextTools.addColorSpans(this, s.length() + "",
						R.color.link_common,
						R.string.post_action_label_yy_limit));
			} else {
				mLimit.setText(StringUtil.format(this,
						R.string.post_action_label_yy_limit, s.length()));
			}
			break;
		}
	}

	@Override
	public void onResize(int w, int h, final int oldw, final int oldh) {
		Log.i("ActionPostAct", "onResize");
		switch (mType) {
		case TYPE_YY:
			break;
		default:
			if (h < oldh) {
				getDefaultHandler().post(new Runnable() {
					@Override
					public void run() {
						hide(mHead);
					}
				});

			} else {
				getDefaultHandler().post(new Runnable() {
					@Override
					public void run() {
						show(mHead);
					}
				});
			}
			break;
		}
	}

	@Override
	public void onTitleAction(int id) {
		Log.i("ActionPostAct", "onTitleAction");
		// Nothing is sent unless validation passes.
		if (checkInput()) {
			onActionPost();
		}
	}

	@Override
	public void onClick(View v) {
		Log.i("ActionPostAct", "onClick");
		switch (v.getId()) {
		/** 新浪微博 */
		case R.id.sina:
			// When setSyncSina returns false, the toggle is reverted and the binding screen opens;
			// a result with request code 2 later refreshes both toggles from preferences.
			if (!mUserPreference.setSyncSina()) {
				mSina.setChecked(false);

				SyncBindAct.onAction(this, 0, 2);
			}
			break;
		/** 腾讯微博 */
		case R.id.tencent:
			if (!mUserPreference.setSyncTencent()) {
				mTencent.setChecked(false);

				SyncBindAct.onAction(this, 1, 2);
			}
			break;
		/** 照相机 */
		case R.id.photo:
			// With no photo this opens the image selector directly; with a photo, a dialog offers
			// removal (position 0) or a new choice (position 1). A chosen file comes back with
			// request code 1.
			if (mUploadFile == null) {
				ImageSelectAct.onAction(this, 1, 1);
			} else {
				String[] items = getResources().getStringArray(
						R.array.photo_action);
				ItemsDialog
						.getInstance(getResources().getString(
								R.string.dialog_user_action), items)
						.setOnItemsDialogInterface(new ItemsDialogInterface() {
							@Override
							public void onItemsClick(int id, int position) {
								switch (position) {
								case 0:
									// Clearing the file also means the empty-post check and the
									// exit prompt stop counting the old photo.
									mUploadFile = null;

									mPhoto.setImageResource(R.drawable.common_icon_camera);
									break;
								case 1:
									ImageSelectAct.onAction(
											ActionPostAct.this, 1, 1);
									break;
								}
							}
						}).show(getSupportFragmentManager(), "photo");
			}
			break;
		/** 位置 */
		case R.id.location_text:
		case R.id.location_btn:
			// The picker's choice comes back with request code 6.
			PlaceSelectAct.onAction(this);
			break;
		/** 话题 */
		case R.id.topic_btn:
			// The chosen subject comes back with request code 42 and is appended as a topic.
			InsertTopicAct.start(this);
			break;
		}
	}

	/**
	 * 判断输入框是否为合法
	 */
	private boolean checkInput() {
		Log.i("ActionPostAct", "checkInput");
		// Uses trimmed text, so whitespace alone counts as empty; e.g. "  " with no photo is
		// rejected, while a photo with no text passes.
		String content = mContent.getText().toString().trim();
		int length = content.length();
		if (length == 0 && mUploadFile == null) {
			ToastTools.error(this, R.string.post_action_msg_post_empty);
		} else if ((mType == TYPE_TIP && length > 1000)
				|| (mType == TYPE_YY && length > 140)) {
			ToastTools.error(this, R.string.post_action_msg_post_max);
		} else {
			return true;
		}
		return false;
	}

	private void insertTopic(String topic) {
		Log.i("ActionPostAct", "insertTopic");
		mContent.getText().append("#" + topic + "#");
	}

	/**
	 * 发布 内容
	 */
	private void onActionPost() {
		Log.i("onActionPost", "onActionPost");
		
		// Each selected mention is stored as a recent user of the current user, which is where
		// initValue looks up ids on retry.
		if (mUserMentionsFragment.getSelectUsers() != null) {
			Log.i("onActionPost", "if");
			for (User user:mUserMentionsFragment.getSelectUsers()) {
				Log.i("onActionPost", "for");
				UserRecentDao.getInstance(this).insertOrUpdate(getCurrentUser().id, user);
			}
		}

		String content = mContent.getText().toString();
		// The rating is doubled into a string, e.g. 3.5 stars becomes "7.0"; zero stars is sent as
		// null.
		String rate = (mRate.getRating() == 0) ? null : (mRate.getRating() * 2)
				+ "";
		String mentions = mUserMentionsFragment.getSelectUserIds();
		boolean isSyncSina = mSina.isChecked();
		boolean isSyncTencent = mTencent.isChecked();

		switch (mType) {
		case TYPE_TIP:
			Log.i("onActionPost", "switchTYPE_TIP");
			PostService.putTipTask(this, mPlace, rate, content, mUploadFile,
					isSyncSina, isSyncTencent, mentions);
			break;
		case TYPE_YY:
			Log.i("onActionPost", "switch TYPE_YY");
			// With no known location, both coordinates are passed as null.
			Location location = getLastLocation();
			PostService.putYYTask(this, mPlace,
					location == null ? null : location.getLat(),
					location == null ? null : location.getLng(), content,
					mUploadFile, isSyncSina, isSyncTencent, mentions);
			Log.i("onActionPost", "mUploadFile:"+mUploadFile +";  mentions:"+mentions );
			break;
		}

		// The screen closes without waiting for the upload; the queued task carries the post, and
		// the toast tells the user the upload has begun.
		finish();

		ToastTools.info(this, R.string.post_action_msg_begin_upload_info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("ActionPostAct", "onActivityResult");
		// Only RESULT_OK results act, dispatched by the request code each child screen was started
		// with.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 6:
				// Missing data sets the place to null, which refreshPlace shows as no place.
				Place place = data == null ? null : (Place) data
						.getSerializableExtra("place");
				mPlace = place;

				refreshPlace();
				break;
			case 42:
				insertTopic(data.getStringExtra("subject"));
				break;
			case 1:
				File file = (File) data.getSerializableExtra("file");
				refreshThumbImage(file);
				break;
			case 2:
				refreshSyncState();
				break;
			}
		case RESULT_CANCELED:
			break;
		}
	}

	@Override
	public boolean isShowDialogOnFinish() {
		Log.i("ActionPostAct", "isShowDialogOnFinish");
		// Any pending text or photo makes leaving ask for confirmation; otherwise the base class
		// decides.
		if (mContent.getText().toString().trim().length() > 0
				|| mUploadFile != null) {
			return true;
		}
		return super.isShowDialogOnFinish();
	}

	@Override
	protected boolean isClickTitleBackHome() {
		return false;
	}

	@Override
	protected void onExitActivity() {
		// The slide-down exit pairs with the slide-up used by onAction.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

}
