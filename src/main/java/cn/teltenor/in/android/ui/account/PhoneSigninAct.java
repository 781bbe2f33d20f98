/*
 * Signs a user in with a phone number and an SMS code, in two stages driven by one submit button.
 * The first tap checks the number, locks the number field, reveals the code area and asks the
 * server to send a code. When that request succeeds, a background Timer counts down and posts view
 * updates to the UI thread. The second tap stops the countdown and submits the number, the code
 * and the channel id. On success the user is saved and default shortcuts are seeded; the screen
 * then either broadcasts the sign-in success action and finishes, or passes the result to the
 * nickname screen when no nickname came back.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.main.ConnectService;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * <b>手机短信登录</b>
 * <p>
 * <p>
 * <b>功能</b>
 * <p>
 * 手机号验证登录; 注册新账号。
 */
public class PhoneSigninAct extends BasicAct implements TextWatcher,
        View.OnClickListener, TitleBar.OnTitleActionListener {

    /**
     * Decides what the submit button does: false means request a code, true means check one. It is
     * set once the number passes validation and is not cleared again in this class.
     */
    private boolean mHasRequestSendVcode = false;
    /**
     * Created up front so the cancel calls below always have a timer. The send-success listener
     * replaces it with a new Timer, because a cancelled java.util.Timer cannot schedule tasks
     * again.
     */
    private Timer mTimer = new Timer();

    private View mViewCodeContainer;
    private EditText mViewPhoneNumber;
    private EditText mViewValidCode;
    private ImageView mButtonClear;
    private Button mButtonSubmit;
    private TextView mViewPoints;
    private TextView mViewTimer;
    private TextView mButtonReqeustCode;

    /**
     * 启动手机短信登录页面
     *
     * @param act
     */
    public static void onAction(Activity act) {
        Intent intent = new Intent(act, PhoneSigninAct.class);
        act.startActivityForResult(intent, 0);
        onEnterActivity(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is set so that a success broadcast, including the one sent
        // by the nickname screen, closes this screen. onDestroy removes it.
        registerReceiver(mBroadcastReceiver, new IntentFilter("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));
        setContentView(R.layout.acc_phone_bind_act);

        setupTitleBar();
        setupViews();
        setupViewsListener();

        // The string resource holds HTML markup, so it goes through Html.fromHtml to show as
        // styled text rather than raw tags.
        mViewPoints.setText(Html.fromHtml(getResources().getString(R.string.acc_label_bind_phone_points)));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        // Stops the countdown thread so it no longer posts updates to the views of a destroyed
        // activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void setupTitleBar() {
        getTitleBar().setTitle(R.string.acc_title_phone_signin);
    }

    /**
     * 初始化布局视图控件
     */
    private void setupViews() {
        mViewCodeContainer = findViewById(R.id.code_container);
        mViewPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mViewValidCode = (EditText) findViewById(R.id.valid_code);
        mButtonClear = (ImageView) findViewById(R.id.btn_clear);
        mViewTimer = (TextView) findViewById(R.id.timer);
        mButtonSubmit = (Button) findViewById(R.id.btn_submit);
        mButtonReqeustCode = (TextView) findViewById(R.id.btn_request_code);
        mViewPoints = (TextView) findViewById(R.id.points);
    }

    /**
     * 设置控件事件监听
     */
    private void setupViewsListener() {
        mViewPhoneNumber.addTextChangedListener(this);
        mButtonClear.setOnClickListener(this);
        mButtonSubmit.setOnClickListener(this);
        mButtonReqeustCode.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while the phone field holds at least one character.
        mButtonClear.setVisibility(mViewPhoneNumber.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // 电话号码
        String number = mViewPhoneNumber.getText().toString();

        // 验证输入合法性
        if (number == null || number.trim().equals("")
                || !StringUtil.isPhone(number)) {
            // A blank or non-phone number returns here before any state changes. The flag stays
            // false, so the next submit tap requests a code again.
            ToastTools.info(this, R.string.acc_hint_phone);
            return;
        }

        // Set before the request goes out, so the submit button switches to code validation even
        // if sending fails. After a failure the user can retry with the request button that the
        // error listener shows again.
        mHasRequestSendVcode = true;

        // 显示验证码模块
        show(mViewCodeContainer);
        // The number cannot be changed from here on: the clear button is hidden and the field is
        // disabled just below.
        hide(mButtonReqeustCode, mButtonClear);
        mButtonSubmit.setText(R.string.btn_signin);
        // Clears any code typed for an earlier request.
        mViewValidCode.setText("");

        // 禁用电话号码填写框
        mViewPhoneNumber.setEnabled(false);

        // 提交数据体
        HttpDataFetcher<Result> fetcher = getApiManager().sendSmsCode(number);

        // 对话框
        ProgressDialogHelper
                .create(this, R.string.acc_msg_sending, fetcher)
                .setOnDataFetcherSuccessListener(mOnSendSmsCodeDataFetcherSuccessListener)
                .setOnDataFetcherErrorListener(mOnSendSmsCodeDataFetcherErrorListener)
                .show();
    }

    /**
     * 验证验证码
     */
    private void validateCode() {
        // 电话号码
        String number = mViewPhoneNumber.getText().toString();
        // 验证码
        String code = mViewValidCode.getText().toString();

        if (code == null || code.trim().equals("")) {
            ToastTools.info(this, R.string.acc_hint_valid_sms_code);
            return;
        }

        // Stops the countdown so it cannot show the request button or update the timer while
        // sign-in is in progress.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // 隐藏请求验证码按钮和倒计时
        hide(mButtonReqeustCode, mViewTimer);

        // 禁用输入框和提交按钮
        mViewValidCode.setEnabled(false);
        // Uses setClickable rather than setEnabled. The error listener makes it clickable again.
        mButtonSubmit.setClickable(false);

        // 提交数据体
        HttpDataFetcher<ConnectResult> mConnectDataFetcher = getApiManager().
                signinWithCellphone(number, code, String.valueOf(AndroidUtil.getChannelId(this)));

        // 对话框
        ProgressDialogHelper
                .create(this, R.string.acc_msg_submit, mConnectDataFetcher)
                .setOnDataFetcherSuccessListener(mOnSigninDataFetcherSuccessListener)
                .setOnDataFetcherErrorListener(mOnSigninDataFetcherErrorListener).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                mViewPhoneNumber.setText("");
                break;
            case R.id.btn_submit:
                // The first submit tap requests a code instead of signing in; every later tap goes
                // to validateCode.
                if (!mHasRequestSendVcode) {
                    requestCode();
                    return;
                }

                validateCode();
                break;
            case R.id.btn_request_code:
                requestCode();
                break;
        }
    }

    /**
     * 获取短信验证码成功监听
     */
    private ProgressDialogHelper.OnDataFetcherSuccessListener<Result> mOnSendSmsCodeDataFetcherSuccessListener =
            new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

        @Override
        public void onDataFetch(Result result) {
            // 记时
            mTimer = new Timer();
            mTimer.schedule(new CountdownTimerTask(), 0, 1000);
        }
    };

    /**
     * 获取短信验证码失败监听
     */
    private ProgressDialogHelper.OnDataFetcherErrorListener mOnSendSmsCodeDataFetcherErrorListener =
            new ProgressDialogHelper.OnDataFetcherErrorListener() {

        @Override
        public void onDataError(Exception e) {
            // 倒记时
            if (mTimer != null) {
                // Stops any countdown that is still running and resets the UI: the request button
                // is shown again and the timer is hidden by a value of 0. Both changes go through
                // post.
                mTimer.cancel();
            }
            mButtonReqeustCode.post(new ShowRequestVcodeButton());
            mViewTimer.post(new SetupTimerView(0));

            // Toast
            ToastTools.fail(PhoneSigninAct.this, e);
        }
    };

    /**
     * 手机验证码登陆成功对话款监听
     */
    private ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult> mOnSigninDataFetcherSuccessListener =
            new ProgressDialogHelper.OnDataFetcherSuccessListener<ConnectResult>() {

        @Override
        public void onDataFetch(ConnectResult result) {
            User user = result.user;
            // A null or empty nickname gives false. For example, a new account with nickname ""
            // goes to the nickname screen instead of finishing.
            user.isLocalValid = (user.nickname != null && !"".equals(user.nickname)); // 本地昵称是否存在
            user.isCellphoneValid = true; // 通过手机号和验证码

            // 保存用户信息
            UserPreference.getInstance(PhoneSigninAct.this).saveUser(result);

            // 初始化用户默认快捷项
            ShortcutPreference shortcuts = ShortcutPreference.getInstance(PhoneSigninAct.this);
            // Default shortcuts are written only the first time a given user id signs in, so any
            // shortcuts saved earlier are kept.
            if (!shortcuts.isUserShortcutInitialize(user.id)) {
                shortcuts.saveUsingShortcuts(user.id,
                        shortcuts.getDefaultShortcuts());
            }

            if (user.isLocalValid) {
                // 启动服务
                ConnectService.onAction(PhoneSigninAct.this);

                // 通知登录成功并关闭
                sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));
                // The broadcast also reaches this activity's own receiver, which calls finish as
                // well.
                finish();
            } else {
                // The result is handed on so the nickname screen can update it and save it.
                PhoneSigninNicknameAct.onAction(PhoneSigninAct.this, result);
            }
        }
    };

    /**
     * 手机验证码登陆失败对话框监听
     */
    private ProgressDialogHelper.OnDataFetcherErrorListener mOnSigninDataFetcherErrorListener =
            new ProgressDialogHelper.OnDataFetcherErrorListener() {

        @Override
        public void onDataError(Exception e) {
            // Toast
            ToastTools.error(PhoneSigninAct.this, e.getMessage());

            // 显示请求验证码按钮
            mButtonReqeustCode.setVisibility(View.VISIBLE);

            // 可编辑
            mViewValidCode.setEnabled(true);
            mButtonSubmit.setClickable(true);
        }
    };

    @Override
    public void onTitleAction(int res) {
        // The main title action opens the signup screen.
        if (res == R.id.title_action_main) {
            SignupAct.onAction(this);
        }
    }

    /**
     * Runs on the UI thread through View.post, because the countdown ticks on the Timer's own
     * thread.
     */
    private class ShowRequestVcodeButton implements Runnable {

        @Override
        public void run() {
            mButtonReqeustCode.setVisibility(View.VISIBLE);
        }
    }

    private class SetupTimerView implements Runnable {
        private int mNumber = 0;

        public SetupTimerView(int number) {
            mNumber = number;
        }

        @Override
        public void run() {
            // A value of 0 or less hides the timer. The text is the number plus "s", for example
            // "42s".
            mViewTimer.setVisibility(mNumber > 0 ? View.VISIBLE : View.GONE);
            mViewTimer.setText(new StringBuilder(String.valueOf(mNumber))
                    .append("s").toString());
        }
    }

    private class CountdownTimerTask extends TimerTask {
        private int mCount = 0;

        public void run() {
            mCount++;
            // For example, tick 1 shows 59 and tick 59 shows 1. Tick 60 gives 0: it cancels the
            // timer, shows the request button again and hides the timer, so the wait lasts about
            // 59 seconds.
            int number = 60 - mCount;
            if (number < 1) {
                // Cancelling from inside a running task is allowed; the rest of this run still
                // executes.
                mTimer.cancel();
                mButtonReqeustCode.post(new ShowRequestVcodeButton());
            }
            mViewTimer.post(new SetupTimerView(number));
        }
    }

    /**
     * 验证码登录广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any success broadcast closes this screen, whichever screen sent it.
            if ("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS".equals(action)) {
                finish();
            }
        }
    };

}
