/*
 * Adds a place to a place collection along with a note the user types. onAction passes both
 * objects as serializable extras and starts the screen for a result with request code 16. onCreate
 * reads them back, titles the bar with the collection name and shows a confirm action. Confirming
 * sends createPlaceToPlaceCollection behind a progress dialog. Only a successful fetch shows a
 * toast, sets RESULT_OK and finishes.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class ActionFavorAct extends BasicAct implements TitleBar.OnTitleActionListener {

	public static void onAction(Activity context,
			PlaceCollection placeCollection, Place place) {

		Intent intent = new Intent(context, ActionFavorAct.class);

		intent.putExtra("placeCollection", placeCollection);
		intent.putExtra("place", place);

		context.startActivityForResult(intent, 16);

		context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	private PlaceCollection mPlaceCollection;
	private Place mPlace;

	private EditText mContent;

	@Override
	protected boolean isClickTitleBackHome() {
		return false;
	}

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras must be present. A missing placeCollection fails at the setTitle call below,
		// and a missing place fails when confirm is pressed.
		mPlaceCollection = (PlaceCollection) getIntent()
				.getSerializableExtra("placeCollection");
		mPlace = (Place) getIntent().getSerializableExtra("place");

		setContentView(R.layout.place_collection_action_favor_act);

		getTitleBar().setTitle(mPlaceCollection.name);
		getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

		mContent = (EditText) findViewById(R.id.content);
	}

	@Override
	public void onTitleAction(int actionId) {
		onHandleAction();
	}

	public void onHandleAction() {

		// The request is built from the collection id, the place id and the note text as they
		// stand when confirm is pressed.
		ProgressDialogHelper
				.create(this, R.string.place_collection_msg_favor_ing,
						getApiManager().createPlaceToPlaceCollection(
								mPlaceCollection.id, mPlace.id,
								mContent.getText().toString()))
				.setOnDataFetcherSuccessListener(
						new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

							@Override
							public void onDataFetch(Result result) {
								
								ToastTools.success(ActionFavorAct.this,
										R.string.place_collection_msg_success);
								
								setResult(RESULT_OK);
								finish();
							}
						}).show();
	}
}
