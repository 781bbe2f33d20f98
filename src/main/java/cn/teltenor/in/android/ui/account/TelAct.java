/*
 * Screen for changing the user's phone number. It opens with the number passed by onAction already
 * filled in and checks the edited number when confirm is pressed. It then either closes with no
 * change or sends an update request while a cancelable progress dialog is shown. On success the
 * new number is stored locally and the screen closes. On failure or cancel, onCancel stops the
 * request and dismisses the dialog, and the user stays on the screen.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class TelAct extends BasicAct implements TextWatcher, View.OnClickListener, DialogInterface.OnCancelListener, OnDataFetcherListener<User> {

    /**
     * Starts the screen with the current number under the "tel" extra, which onCreate reads back
     * as the value to compare against. The zoom animation pair matches the one in onExitActivity.
     */
    public static void onAction(Activity activity, String tel) {
        Intent intent = new Intent(activity, TelAct.class);
        intent.putExtra("tel", tel);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    private Button        mConfirm;

    private EditText      mTel;

    /**
     * The number the screen opened with. It is null if the extra was absent, and then any valid
     * number counts as changed, since equals(null) is false.
     */
    private String        mOldTel;

    private HttpDataFetcher<User> mDataFetcher;

    private ProgressDialog mProgress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_tel_act);
        mTel = (EditText) findViewById(R.id.tel);
        mTel.addTextChangedListener(this);
        mOldTel = getIntent().getStringExtra("tel");
        mConfirm = (Button) findViewById(R.id.confirm);
        mTel.setText(mOldTel);
        findViewById(R.id.dialog_title).setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mTel.requestFocus();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_title:
            AndroidUtil.vibrator(this);
            finish();
            break;
        case R.id.confirm:
            String tel = mTel.getText().toString();
            // An invalid number only raises a toast and keeps the screen open. A valid number
            // equal to the old one closes the screen without a request.
            if (!StringUtil.isPhone(tel.toString())) {
                ToastTools.error(this, R.string.acc_hint_phone);
            } else if (mTel.getText().toString().equals(mOldTel)) {
                finish();
            } else {
                onUpdateTel();
            }
            break;
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void onUpdateTel() {
        // Any earlier request is stopped and dropped first, so only one request at a time has this
        // activity as its listener.
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }
        mDataFetcher = getApiManager().updateTel(mTel.getText().toString());
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();
        // Cancelling the dialog goes to onCancel, which stops the request so no callback arrives
        // after the cancel.
        mProgress = ProgressTools.showProgressDialog(this, R.string.acc_msg_modify);
        mProgress.setOnCancelListener(this);
    }

    /**
     * Both request callbacks also call this with null as shared cleanup. The null checks make
     * repeated calls harmless.
     */
    public void onCancel(DialogInterface dialog) {
        if (mDataFetcher != null) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public void onDataFetch(User result) {
        onCancel(null);
        // Stores the text still in the field, not anything from the returned user.
        UserPreference.getInstance(this).updateTel(mTel.getText().toString());
        ToastTools.success(this, R.string.acc_msg_modify_success);
        finish();
    }

    public void onDataError(Exception e) {
        // The screen stays open after the failure toast, so the number can be edited and confirmed
        // again.
        onCancel(null);
        ToastTools.fail(this, e);
    }

    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
}
