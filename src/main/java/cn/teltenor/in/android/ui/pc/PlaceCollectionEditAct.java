/*
 * Activity that creates a new place collection or edits the one passed in the "placeCollection"
 * extra; a missing extra means create mode. The title-bar confirm action calls onHandleAction. It
 * checks that the name is not blank, starts a create or update request with the optional image
 * file, and shows a cancelable progress dialog. On success the returned collection goes back as
 * "place_collection" with RESULT_OK. Cancel, error, success and destroy all go through onCancel,
 * which stops the request and dismisses the dialog. Images come back from ImageSelectAct under
 * request code 1.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.image.ImageSelectAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.tools.UITools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PlaceCollectionEditAct extends BasicAct implements
		View.OnClickListener, DialogInterface.OnCancelListener,
		OnDataFetcherListener<PlaceCollection>, TextWatcher, TitleBar.OnTitleActionListener {
	private PlaceCollection mPlaceCollection;
	private ProgressDialog mProgress;
	private HttpDataFetcher<PlaceCollection> mFetcher;
	private File mUploadFile;

	private EditText mName;
	private EditText mContent;
	private TextView mLimit;
	private ImageView mPhoto;

	/**
	 * Editing starts with request code 17 and adding with 9, so the caller can tell the two
	 * results apart.
	 */
	public static void onAction(final Activity activity, final PlaceCollection placeCollection) {
		Intent intent = new Intent(activity, PlaceCollectionEditAct.class);
		intent.putExtra("placeCollection", placeCollection);
		activity.startActivityForResult(intent, 17);
		activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	public static void onAction(final Activity activity) {
		Intent intent = new Intent(activity, PlaceCollectionEditAct.class);
		activity.startActivityForResult(intent, 9);
		activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.place_collection_edit_act);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

        mName = (EditText) findViewById(R.id.name);
		mContent = (EditText) findViewById(R.id.content);
		mLimit = (TextView) findViewById(R.id.limit);
		mPhoto = (ImageView) findViewById(R.id.photo);
		mContent.addTextChangedListener(this);
		mPhoto.setOnClickListener(this);

		// Null in create mode, which selects the "add" title and leaves the fields empty.
		mPlaceCollection = (PlaceCollection) getIntent().getSerializableExtra(
				"placeCollection");

		if (mPlaceCollection == null) {
			getTitleBar().setTitle(R.string.place_collection_title_add);
		} else {
			getTitleBar().setTitle(R.string.place_collection_title_edit);
            mName.setText(mPlaceCollection.name);
			mContent.setText(mPlaceCollection.summary);
			if (mPlaceCollection.imageUri != null) {
				ImageLoader.getInstance().displayImage(mPlaceCollection.imageUri,
						mPhoto,
						ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_place_collection));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any request still running and dismisses the dialog when the screen closes.
		super.onDestroy();

		// 关闭页面时取消正在进行的请求
		onCancel(null);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.photo:
			// A second tap removes the chosen image only in create mode; in edit mode every tap
			// opens the picker. The first argument, 1, is the request code handled in
			// onActivityResult.
			if (mUploadFile != null && mPlaceCollection == null) {
				// 移除已选图片
				mUploadFile = null;
				mPhoto.setImageResource(R.drawable.common_icon_camera);
			} else {
				// 添加图片
				ImageSelectAct.onAction(this, 1, 4);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleAction(final int where) {
		onHandleAction();
	}
	
	public void onHandleAction() {
        final String name = mName.getText().toString().trim();
		final String content = mContent.getText().toString().trim();

		// The name is trimmed, so a name of only spaces is rejected; the content may be empty.
		if (name.length() == 0) {
            ToastTools.error(this, R.string.place_collection_msg_empty);
		} else {
			if (mPlaceCollection == null) {
				mFetcher = getApiManager()
						.createPlaceCollection(name, content,
								mUploadFile);
			} else {
				mFetcher = getApiManager().updatePlaceCollection(
						new StringBuilder(String.valueOf(mPlaceCollection.id)).toString(), name,
						content, mUploadFile);
			}
			// The listener is attached before fetch so that no result can arrive without a
			// receiver.
			mFetcher.setOnDataFetcherListener(this);
			mFetcher.fetch();

			if (mPlaceCollection == null) {
				mProgress = ProgressTools.showProgressDialog(this,
						R.string.place_collection_msg_add);
			} else {
				mProgress = ProgressTools.showProgressDialog(this,
						R.string.place_collection_msg_update);
			}
			// Cancelling the dialog routes to onCancel, which stops the request.
			mProgress.setOnCancelListener(this);
		}
	}

	private void refreshThumbImage(final Intent data) {
		try {
			// The file comes from the "file" extra. Any failure, including missing data or a null
			// file, is caught and reported with a toast.
			mUploadFile = (File) data
					.getSerializableExtra("file");
			ImageLoader
					.getInstance()
					.displayImage(
							"file://" + mUploadFile.getAbsolutePath(),
							mPhoto,
							ImageDisplayOptionsCreator.createSimpleDisplayOptions(0));
		} catch (Exception e) {
			ToastTools.error(this, R.string.toast_image_error);
		}
	}

	@Override
	public void onDataFetch(PlaceCollection data) {
		ToastTools.success(this, R.string.place_collection_msg_success);
		setResult(RESULT_OK,
				new Intent().putExtra("place_collection", data));
		// Dismisses the dialog and drops the fetcher before the activity finishes.
		onCancel(null);
		finish();
	}

	@Override
	public void onDataError(Exception e) {
		ToastTools.fail(this, e);
		onCancel(null);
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
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter shows the raw length of the content, including spaces that onHandleAction
		// later trims.
		mLimit.setText(StringUtil.format(this,
				R.string.place_collection_label_limit, s.length()));
	}

	@Override
	public boolean isShowDialogOnFinish() {
		// Asks for confirmation on leaving once an image is chosen or either field has text. In
		// edit mode the prefilled fields make this true from the start.
		return mUploadFile != null ||
				!UITools.isInputEmty(mContent) ||
				!UITools.isInputEmty(mName) ||
				super.isShowDialogOnFinish();
	}

	@Override
	protected boolean isClickTitleBackHome() {
		return false;
	}

	@Override
	protected void onExitActivity() {
		// Slide-down exit that mirrors the push-up entry used in onAction.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 is handled here; every other result falls through to
		// the superclass.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				refreshThumbImage(data);
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
