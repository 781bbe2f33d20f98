/*
 * Shows the current user's stored phone number and unbinds it. The unbind path depends on whether
 * the user has a registered account. With one, a confirm dialog leads to a server unbind request;
 * on success the locally stored phone is cleared, marked unverified, and the screen closes.
 * Without one, a single-button dialog sends the user to complete signup instead of making any
 * request.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.AlertDialog;
import cn.teltenor.in.android.ui.dialog.AlertDialogInterface;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.dialog.SingleButtonAlertDialogFragment;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * <p>
 * <b>解绑电话</b>
 * <p>
 * <p>
 * <b>功能</b>
 * <p>
 * 解除用户绑定手机。
 */
public class PhoneUnbindAct extends BasicAct implements View.OnClickListener, TitleBar.OnTitleActionListener {

    private TextView mViewPhoneNumber;
    private Button mButtonSubmit;

    /**
     * 启动解绑电话页面
     *
     * @param act
     */
    public static void onAction(Activity act) {
        Intent intent = new Intent(act, PhoneUnbindAct.class);
        act.startActivityForResult(intent, 0);
        onEnterActivity(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acc_phone_unbind_act);
        setupTitleBar();
        setupViews();
        setupViewsListener();

        // Reads the number from the current user held by the base activity, not from the server.
        mViewPhoneNumber.setText(getCurrentUser().tel);

        mButtonSubmit.setText(R.string.btn_unbind);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        getTitleBar().setTitle(R.string.acc_title_phone_bind);
    }

    private void setupViews() {
        mViewPhoneNumber = (TextView) findViewById(R.id.phone_number);
        mButtonSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void setupViewsListener() {
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            unbind();
            break;
        }
    }

    @Override
    public void onTitleAction(int res) {
        // The main title action opens the signup screen.
        if (res == R.id.title_action_main) {
            SignupAct.onAction(this);
        }
    }

    private void unbind() {
        // A registered account can unbind directly. Otherwise the user is sent to finish signing
        // up first.
        if (getCurrentUser().isAccountRegister()) {
            unbindWhenHaveAccount();
        } else {
            unbindWhenNoHaveAccount();
        }
    }

    /**
     * 有用户账号时解绑手机逻辑
     */
    private void unbindWhenHaveAccount() {
        AlertDialog dialog = AlertDialog
                .getInstance(0, R.string.dialog_phone_unbind_2, R.string.btn_confirm, R.string.btn_cancel);
        dialog.setAlertDialogListener(new AlertDialogInterface() {

            @Override
            public void onDialogConfirm(int id) {
                // Sends the stored number. Local data changes only inside the success callback, so
                // a failed request leaves the stored state as it was.
                HttpDataFetcher<Result> fetcher = getApiManager().unbindCellphone(getCurrentUser().tel);
                ProgressDialogHelper
                        .create(PhoneUnbindAct.this, R.string.acc_msg_submit, fetcher)
                        .setOnDataFetcherSuccessListener(
                                new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                                    @Override
                                    public void onDataFetch(Result result) {
                                        // 更新手机号
                                        UserPreference.getInstance(PhoneUnbindAct.this).updateTel("");
                                        // 更新电话验证状态
                                        UserPreference.getInstance(PhoneUnbindAct.this).updateCellphoneValid(false);

                                        ToastTools.success(PhoneUnbindAct.this, R.string.toast_unbind_success);

                                        // 退出
                                        finish();
                                    }
                                })
                        .setOnDataFetcherErrorListener(
                                new ProgressDialogHelper.OnDataFetcherErrorListener() {
                                    @Override
                                    public void onDataError(Exception e) {
                                        // Shows a fixed message whatever the exception is, and the
                                        // screen stays open.
                                        ToastTools.error(PhoneUnbindAct.this, R.string.toast_unbind_fail);
                                    }
                                })
                        .show();
            }

            @Override
            public void onDialogCancel(int id) {
            }

        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 没有用户账号时解绑手机逻辑
     */
    private void unbindWhenNoHaveAccount() {
        SingleButtonAlertDialogFragment dialog = SingleButtonAlertDialogFragment.newInstance(this);
        dialog.setMessage(R.string.dialog_phone_unbind_1);
        dialog.setButton(R.string.btn_confirm, new SingleButtonAlertDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClickListener(DialogFragment dialog) {
                // Closes the dialog before opening the complete-signup screen.
                dialog.dismiss();
                CompleteSignupAct.onAction(PhoneUnbindAct.this, false);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

}
