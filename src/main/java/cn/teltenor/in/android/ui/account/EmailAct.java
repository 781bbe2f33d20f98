/*
 * Changes the account email: the user types a new address and the password, and the title bar's
 * confirm action sends both through getApiManager().updateEmail. afterTextChanged keeps that
 * action enabled only for a valid, changed address with a non-empty password. It also shows the
 * clear button while the field has text. onUpdate creates the fetcher and progress dialog
 * together, and onCancel releases them together; onCancel also runs after success or error.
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
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 邮箱修改界面
 */
public class EmailAct extends BasicAct implements TextWatcher,
        OnDataFetcherListener<Result>, DialogInterface.OnCancelListener,
        View.OnClickListener, TitleBar.OnTitleActionListener {

    private EditText mEmail;
    private EditText mPassword;
    private HttpDataFetcher<Result> mDataFetcher;
    private ProgressDialog mProgress;
    private Button mClear;
    /**
     * Address from launch; the main action stays disabled while the field still equals it.
     */
    private String mOldEmail;

    public static void onAction(Activity context, String email) {
        Intent intent = new Intent(context, EmailAct.class);
        intent.putExtra("email", email);
        context.startActivity(intent);

        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_email_act);

        getTitleBar().setTitle(R.string.acc_title_email_update);
        // The confirm icon is the main action whose enabled state afterTextChanged controls.
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

        mOldEmail = getIntent().getStringExtra("email");
        mEmail = (EditText) findViewById(R.id.email);
        mPassword = (EditText) findViewById(R.id.password);
        mClear = (Button) findViewById(R.id.clear);

        mEmail.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mClear.setOnClickListener(this);

        // Set after the watchers are attached, so afterTextChanged runs once for the starting
        // text. The clear button appears if the address is non-empty, and the main action stays
        // disabled because the address equals mOldEmail.
        mEmail.setText(mOldEmail);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        if (password.length() > 0 && !email.equals(mOldEmail)
                && StringUtil.isEmail(email)) {
            getTitleBar().setMainActionEnable(true);
        } else {
            getTitleBar().setMainActionEnable(false);
        }

        if (email.length() > 0) {
            // Visibility is toggled through the base class's show and hide helpers.
            show(mClear);
        } else {
            hide(mClear);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear:
            mEmail.setText("");
            break;

        default:
            break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        // Only checks that the email is non-empty and does not inspect id; the fuller rules are
        // those in afterTextChanged that enable the action.
        if (mEmail.getText().toString().length() > 0) {
            onUpdate();
        }
    }

    @Override
    public void onDataFetch(Result result) {
        // The address is read from the field and saved locally only after the server reports
        // success.
        UserPreference.getInstance(EmailAct.this).updateEmail(
                mEmail.getText().toString());

        onCancel(null);
        finish();
        ToastTools.success(EmailAct.this, R.string.acc_msg_modify_success);
    }

    @Override
    public void onDataError(Exception e) {
        // The toast shows before cleanup, and the screen stays open so the user can correct the
        // password and retry.
        ToastTools.fail(EmailAct.this, e);
        onCancel(null);
    }

    private void onUpdate() {
        // Stops any earlier request so that only one reports to this listener.
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        // The address and password are sent as typed, without trimming.
        mDataFetcher = getApiManager().updateEmail(mEmail.getText().toString(),
                mPassword.getText().toString());
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();

        mProgress = ProgressTools.showProgressDialog(EmailAct.this,
                R.string.acc_msg_modify);
        mProgress.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Also called directly with null after a result or error; once both fields are null,
        // another call does nothing.
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        if (null != mProgress) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
