/*
 * Collects an email and a password typed twice to complete an account's signup, checks them
 * locally and sends them through getApiManager().signupAgain. afterTextChanged, shared by all
 * three fields, keeps the title bar's main action and the clear button in step with what is typed.
 * Submitting runs the checks in order and hands the request to ProgressDialogHelper along with
 * mOnSignupSuccessListener. That listener saves status and email to UserPreference. It then either
 * opens tag selection or shows a toast, depending on the isFromSignup extra read in onCreate.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;

import java.util.ArrayList;

/**
 * 完善注册信息
 */
public class CompleteSignupAct extends BasicAct implements TextWatcher,
        View.OnClickListener, View.OnLongClickListener {

    private EditText mViewEmail;
    private EditText mViewPassword;
    private EditText mViewPasswordRepeat;
    private ImageView mButtonClear;
    private Button mButtonSubmit;
    /**
     * Read once in onCreate; decides what follows a successful signup.
     */
    private boolean mIsFromSignup = false;

    /**
     * Same as onAction(context, true), meaning the screen is opened as part of signup.
     */
    public static void onAction(Activity context) {
        onAction(context, true);
    }

    /**
     * Starts for result with request code 0 and stores the given flag in the Intent.
     */
    public static void onAction(Activity context, boolean isFromSignup) {
        Intent intent = new Intent(context, CompleteSignupAct.class);
        intent.putExtra("isFromSignup", isFromSignup);
        context.startActivityForResult(intent, 0);

        onEnterActivity(context);
    }

    /**
     * Uses the caller's request code but sets no isFromSignup extra, so onCreate reads false and a
     * success ends with a toast rather than tag selection.
     */
    public static void onAction(Activity context, int req) {
        Intent intent = new Intent(context, CompleteSignupAct.class);
        context.startActivityForResult(intent, req);

        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsFromSignup = getIntent()
                .getBooleanExtra("isFromSignup", false);
        setContentView(R.layout.acc_complete_signup_act);

        setupTitleBar();
        setupViews();
        setupViewsListener();
        // Gives the initial focus to this view rather than to the email field.
        findViewById(R.id.da_jiang_you_de).requestFocus();

        // Posted to run on the UI thread after onCreate returns; from then on the email field
        // selects all its text when it gains focus.
        mViewEmail.post(new Runnable() {
            @Override
            public void run() {
                mViewEmail.setSelected(true);
                mViewEmail.setSelectAllOnFocus(true);
            }
        });
    }

    private void setupTitleBar() {
        getTitleBar().setTitle(R.string.acc_title_create_account);
    }

    private void setupViews() {
        mViewEmail = (EditText) findViewById(R.id.account);
        mViewPassword = (EditText) findViewById(R.id.password);
        mViewPasswordRepeat = (EditText) findViewById(R.id.repeat);
        mButtonClear = (ImageView) findViewById(R.id.btn_clear);
        mButtonSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void setupViewsListener() {
        mViewEmail.addTextChangedListener(this);
        mViewPassword.addTextChangedListener(this);
        mViewPasswordRepeat.addTextChangedListener(this);
        mButtonClear.setOnClickListener(this);
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables the main action once the email is non-empty and both password fields hold at
        // least two characters. For example, "a", "ab", "ab" enables it, while "a", "a", "ab" does
        // not; format and matching are checked only on submit.
        if (mViewEmail.getText().length() > 0
                && mViewPassword.getText().length() > 1
                && mViewPasswordRepeat.getText().length() > 1) {
            getTitleBar().setMainActionEnable(true);
        } else {
            getTitleBar().setMainActionEnable(false);
        }

        // The clear button is shown only while the email field has text.
        if (mViewEmail.getText().length() > 0) {
            mButtonClear.setVisibility(View.VISIBLE);
        } else {
            mButtonClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, reporting the long click as not consumed.
        InstallerIdAct.onAction(this);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_clear:
            mViewEmail.setText("");
            break;
        case R.id.btn_submit:
            signup();
            break;
        default:
            break;
        }
    }

    private void signup() {
        String email = mViewEmail.getText().toString();
        String password = mViewPassword.getText().toString();
        String passwordRepeat = mViewPasswordRepeat.getText().toString();

        // The checks run in this order: email format, an empty field, a password under two
        // characters, then a mismatch. The first failure shows its toast and returns, so no
        // request is sent.
        if (!StringUtil.isEmail(email)) {
            ToastTools.error(CompleteSignupAct.this, R.string.toast_email_error);
            return;
        }

        if ("".equals(password) || "".equals(passwordRepeat)) {
            ToastTools.error(CompleteSignupAct.this, R.string.toast_pwd_empty);
            return;
        }

        // Length is checked on the first field only; the equality test below covers the repeat.
        // For example, "abc" and "abd" pass here but fail the next check.
        if (password.length() < 2) {
            ToastTools.error(CompleteSignupAct.this,
                    R.string.toast_pwd_too_short);
            return;
        }

        if (!password.equals(passwordRepeat)) {
            ToastTools.error(CompleteSignupAct.this, R.string.toast_pwd_error);
            return;
        }

        // The fetcher is not started here; it is passed to ProgressDialogHelper together with the
        // progress message and the success listener.
        HttpDataFetcher<ConnectResult> fetcher = getApiManager().signupAgain(
                email, password);
        ProgressDialogHelper
                .create(this, R.string.acc_msg_modify, fetcher)
                .setOnDataFetcherSuccessListener(mOnSignupSuccessListener)
                .show();
    }

    /**
     * Initialized when the activity is constructed, so it is already set when signup() first runs
     * even though it is declared after it.
     */
    private ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult> mOnSignupSuccessListener = new ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult>() {
        @Override
        public void onDataFetch(ConnectResult result) {
            // Status and email come from the user object the server returned, not from the form.
            UserPreference.getInstance(CompleteSignupAct.this).updateStatus(
                    result.user.status);
            UserPreference.getInstance(CompleteSignupAct.this).updateEmail(
                    result.user.email);

            if (mIsFromSignup) {
                UserTagSelectAct.onAction(CompleteSignupAct.this,
                        new ArrayList<UserTag>(), true);
            } else {
                ToastTools.success(CompleteSignupAct.this,
                        R.string.acc_title_complete_signup_success);
            }
            // The broadcast is sent on both paths, after any tag screen has been started, and then
            // the screen finishes.
            sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS"));
            finish();
        }
    };

}
