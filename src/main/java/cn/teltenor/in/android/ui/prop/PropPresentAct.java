/*
 * Lets the user send a prop to another user with an optional message. A static launcher passes the
 * prop and the recipient as serializable extras. onCreate reads them, binds the views and fills
 * them in refreshView. Typing updates a length counter and enables the title bar confirm action
 * only up to 255 characters. Confirming posts the present behind a progress dialog, records the
 * recipient as a recent user and finishes. Tapping the recipient row opens a user picker whose
 * result replaces the recipient, and keyboard-driven layout resizes hide or show the header.
 */
package cn.teltenor.in.android.ui.prop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.common.ResizeLayout;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserSelectAct;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PropPresentAct extends BasicAct
		implements
			View.OnClickListener,
			TextWatcher,
			ResizeLayout.OnResizeListener,
			TitleBar.OnTitleActionListener {
	
	private Prop mProp;
	
	private View mHead;
	private ImageView mIcon;
	private TextView mName;
	private TextView mPoint;
	private TextView mUseTime;
	
	private AvatarView mAvatar;
	private TextView mUsername;
	private EditText mContent;
	
	private View mPresentView;
	private TextView mLimit;
	
	private User mPresentUser;
	
	private DisplayImageOptions mPorpDisplayImageOptions;
	
	/**
	 * Starts the screen only when both the prop and the recipient are non-null; otherwise the call
	 * does nothing.
	 */
	public static void onAction(Activity context, Prop prop, User presentUser) {
		
		if(prop != null && presentUser != null) {
			Intent intent = new Intent(context, PropPresentAct.class);
			intent.putExtra("prop", prop);
			intent.putExtra("user", presentUser);
			context.startActivity(intent);
			onEnterActivity(context);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop_present_act);
		
		getTitleBar().setTitle(R.string.prop_title_present);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
		
		// The extras are read before initView and refreshView because refreshView dereferences
		// both mProp and mPresentUser.
		mProp = (Prop) getIntent().getSerializableExtra("prop");
		mPresentUser = (User) getIntent().getSerializableExtra("user");
		
		mPorpDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_prop);
		
		initView();
		
		refreshView();
		
	}
	
	private void initView() {
		
		mHead = findViewById(R.id.head);
		// The icon is taken from inside the PropIconView, so the image loader draws into its inner
		// ImageView rather than the wrapper.
		mIcon = ((PropIconView) findViewById(R.id.icon)).getIconView();
		mName = (TextView) findViewById(R.id.name);
		mPoint = (TextView) findViewById(R.id.point);
		mUseTime = (TextView) findViewById(R.id.use_time);
		mAvatar = (AvatarView) findViewById(R.id.avatar);
		mUsername = (TextView) findViewById(R.id.username);
		
		mPresentView = findViewById(R.id.present_view);
		mContent = (EditText) findViewById(R.id.content);
		mLimit = (TextView) findViewById(R.id.limit);
		
		mContent.addTextChangedListener(this);
		
		// 监听布局大小变化
		((ResizeLayout) findViewById(R.id.main)).setOnResizeListener(this);

		// 设置数字字体
		TextTools.setPointNumberTypeface(mPoint);
		
		mPresentView.setOnClickListener(this);
	}
	
	private void refreshView() {
		
		ImageLoader.getInstance().displayImage(mProp.iconBigUri, mIcon, mPorpDisplayImageOptions);
		
		mName.setText(mProp.name);
		
		// The price is shown as the number followed by a single trailing space.
		mPoint.setText(mProp.price + " ");
		
		mProp.setUseTimeToView(mUseTime);
		
		mAvatar.setUser(mPresentUser);
		mUsername.setText(mPresentUser.getNicknameOrRemark(this));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 隐藏键盘
		// 必须使焦点不为文本框，才能隐藏
		findViewById(R.id.present_view).requestFocus();
		
	}
	
	/**
	 * 根据布局高度变化隐藏或显示头部视图
	 */
	@Override
	public void onResize(int w, int h, int oldw, int oldh) {

		// 键盘显示
		if(h < oldh) {
			// A smaller new height is read as the keyboard opening, so the header is hidden.
			// Posting to the handler runs the change after this resize callback returns rather
			// than inside it.
			getDefaultHandler().post(new Runnable() {

				@Override
				public void run() {
					hide(mHead);
				}
			});
		} 
		// 键盘隐藏
		else {
			// An equal or larger height lands here and shows the header again.
			getDefaultHandler().post(new Runnable() {

				@Override
				public void run() {
					show(mHead);
				}
			});
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	/**
	 * 更新标题栏状态和字符个数
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		// The limit is 255 characters. At 256 the count is drawn with colored spans and confirm is
		// disabled. From 0 to 255 the plain count is shown and confirm is enabled, so an empty
		// message can still be sent.
		if(s.length() > 255) {
			mLimit.setText(TextTools.addColorSpans(this, s.length() + "", R.color.link_common, R.string.prop_label_present_msg_limit));
			getTitleBar().setMainActionEnable(false);
		} else {
			mLimit.setText(StringUtil.format(this, R.string.prop_label_present_msg_limit, s.length()));
			getTitleBar().setMainActionEnable(true);
		}
		
	}

	@Override
	public void onTitleAction(int id) {
		
		// The message length is not rechecked here; the 255 limit is kept only by the disabled
		// title action.
		ProgressDialogHelper.create(
			this, 
			R.string.prop_msg_commit,
			getApiManager().createPropPresent(
				mProp.id, 
				mPresentUser.id, 
				mContent.getText().toString()
			)
		).setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

			@Override
			public void onDataFetch(Result obj) {
				
				// On success the recipient is stored in the recent-user list under the current
				// user's id, before the toast and finish.
				UserRecentDao.getInstance(PropPresentAct.this).insertOrUpdate(getCurrentUser().id, mPresentUser);
				
				ToastTools.success(PropPresentAct.this, R.string.prop_msg_present_success);
				finish();
			}
		
		}).show();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.present_view:
			// The picked user comes back through onActivityResult.
			UserSelectAct.onAction(this, R.string.prop_title_present_to);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(resultCode) {
		case Activity.RESULT_OK:
			switch(requestCode) {
			// Request code 5 is the only one handled. A returned user replaces the recipient and
			// refreshView redraws the whole screen, prop icon included; a null user leaves the
			// current recipient in place.
			case 5:
				User user = (User) data.getSerializableExtra("user");
				if(user != null) {
					mPresentUser = user;
					refreshView();
				}
				break;
			}
			break;
		}
	}
	
}
