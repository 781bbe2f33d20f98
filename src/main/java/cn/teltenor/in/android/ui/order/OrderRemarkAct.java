/*
 * Lets the user edit an order's remark and hands the text back to the caller. onAction passes the
 * current remark as the "remark" extra and starts the screen for a result with request code 40.
 * onCreate prefills the field with that remark. Confirm returns the edited text under the same
 * "remark" key with RESULT_OK. Tapping the title vibrates and closes without setting a result, so
 * the caller sees RESULT_CANCELED.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class OrderRemarkAct extends BasicAct implements View.OnClickListener {

	/**
	 * The caller must handle request code 40 in onActivityResult to read the edited remark.
	 */
	public static void onAction(Activity context, String remark) {
		Intent intent = new Intent(context, OrderRemarkAct.class);
		intent.putExtra("remark", remark);
		context.startActivityForResult(intent, 40);
		context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	private String mOldRemark;

	private EditText mRemark;
	private Button mConfirm;

	@Override
	protected void onExitActivity() {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_remark_act);

		mRemark = (EditText) findViewById(R.id.remark);
		mOldRemark = getIntent().getStringExtra("remark");
		mConfirm = (Button) findViewById(R.id.confirm);

		mRemark.setText(mOldRemark);

		findViewById(R.id.dialog_title).setOnClickListener(this);
		mConfirm.setOnClickListener(this);

		mRemark.requestFocus();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_title:
			AndroidUtil.vibrator(this);
			finish();
			break;
		case R.id.confirm:
			String remark = mRemark.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("remark", remark);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
