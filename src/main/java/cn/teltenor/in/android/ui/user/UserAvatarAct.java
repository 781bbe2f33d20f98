/*
 * Full-screen avatar viewer. onAction passes the User as a serializable extra and opens the screen
 * with custom animations. onCreate sizes two image views to the same square, the screen width
 * minus 20dp, then loads the small avatar into one and the original into the other. A tap anywhere
 * on the content finishes the activity, and the exit uses the same animation pair as the entry.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UserAvatarAct extends BasicAct implements View.OnClickListener{

	public static void onAction(Activity context, User user){
		Intent intent = new Intent(context, UserAvatarAct.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
		// The transition override follows startActivity so that it applies to this launch.
		onEnterActivity(context);
		context.overridePendingTransition(R.anim.avatar_open_enter, R.anim.avatar_close_exit);
	}

	private User mUser;
	private ImageView mImage, mThumbImage;

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);

		mUser = (User) getIntent().getSerializableExtra("user");
		mImage = (ImageView) findViewById(R.id.image);
		mThumbImage = (ImageView) findViewById(R.id.thumb_image);

		// onClick finishes on any tap, so the whole content area acts as a close button.
		findViewById(R.id.content).setOnClickListener(this);

		// Example: a 1080px-wide screen at density 3 gives 1080 - 60 = 1020, so both images are
		// 1020x1020.
		int width = AndroidUtil.getScreenWidth(this) - AndroidUtil.dp2px(this, 20);
		ViewGroup.LayoutParams params = mImage.getLayoutParams();
		params.width = width;
		params.height = width;
		mImage.setLayoutParams(params);
		// Both views share one LayoutParams object, so they always get the same size.
		mThumbImage.setLayoutParams(params);

		loadAvatar();
	}

	/**
	 * 加载头像
	 */
	private void loadAvatar(){
		// Both URIs must be present; if either one is null, both views show the default avatar
		// instead.
		if(mUser.avatarUri != null && mUser.avatarOriginalUri != null){
			ImageLoader.getInstance().displayImage(mUser.avatarUri, mThumbImage);
			ImageLoader.getInstance().displayImage(mUser.avatarOriginalUri, mImage);
			Log.i("=====", "avatarUri:" + mUser.avatarUri + "    avatarOriginalUri:" + mUser.avatarOriginalUri);
		}else{
			ImageLoader.getInstance().displayImage("http://pic.app.example/head/default/default_avatar.png", mThumbImage);
			ImageLoader.getInstance().displayImage("http://pic.app.example/head/default/default_avatar.png", mImage);
		}
	}

	@Override
	protected void onExitActivity(){
		// The exit uses the same animation pair as onAction, so opening and closing look alike.
		overridePendingTransition(R.anim.avatar_open_enter, R.anim.avatar_close_exit);
	}

}
