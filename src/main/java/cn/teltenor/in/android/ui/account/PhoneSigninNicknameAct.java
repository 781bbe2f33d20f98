/*
 * Collects a nickname and an optional inviter id after a phone sign-in that returned no nickname.
 * It gets the sign-in result as a serializable extra and submits the nickname. On success it puts
 * the returned user into that result, saves it, starts the connect service, broadcasts sign-in
 * success so the phone screen also closes, and finishes. Newly created users then go on to tag
 * selection.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.main.ConnectService;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserTagSelectAct;

import java.util.ArrayList;

/**
 * <p>
 * <b>填写昵称</b>
 * <p>
 * <p>
 * <b>功能</b>
 * <p>
 * 手机验证码登录时设置昵称。
 */
public class PhoneSigninNicknameAct extends BasicAct implements TextWatcher,
        View.OnClickListener {

    /**
     * The sign-in result passed in by the caller. On success its user is replaced and the whole
     * object is saved.
     */
    private ConnectResult mConnectResult;

    protected EditText mViewNickname;
    protected EditText mViewInviterId;
    protected Button mButtonClear;
    protected Button mButtonConfirm;

    public static void onAction(Activity act, ConnectResult result) {
        // 跳转至昵称填写页面
        Intent intent = new Intent(act, PhoneSigninNicknameAct.class);
        // Read back in onCreate with getSerializableExtra under the same "result" key.
        intent.putExtra("result", result);
        act.startActivity(intent);
        onEnterActivity(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets a success broadcast from any sender close this screen. onDestroy removes it.
        registerReceiver(mBroadcastReceiver, new IntentFilter("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));

        mConnectResult = (ConnectResult) getIntent().getSerializableExtra("result");

        setContentView(R.layout.acc_nickname_act);
        setupTitleBar();
        setupViews();
        setupViewsListener();
        setBackable(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        mViewNickname = (EditText) findViewById(R.id.nickname);
        mViewInviterId = (EditText) findViewById(R.id.inviter_id);
        mButtonClear = (Button) findViewById(R.id.btn_clear);
        mButtonConfirm = (Button) findViewById(R.id.btn_done);
    }

    /**
     * 设置控件监听事件
     */
    private void setupViewsListener() {
        mButtonConfirm.setOnClickListener(this);
        mViewNickname.addTextChangedListener(this);
        mButtonClear.setOnClickListener(this);
    }

    protected void setupTitleBar() {
        // 设置标题栏
        getTitleBar().setTitle(R.string.acc_title_nickname);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text that is only whitespace counts as empty. It hides the clear button and disables
        // confirm.
        boolean empty = mViewNickname.getText().toString().trim().length() == 0;

        toggle(!empty, mButtonClear);
        mButtonConfirm.setEnabled(!empty);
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
        case R.id.btn_clear:
            mViewNickname.setText("");
            break;

        // 填写完毕
        case R.id.btn_done:
            submitNickname();
            break;
        }
    }

    /**
     * 提交昵称修改
     */
    protected void submitNickname() {

        // 获取昵称
        String nickname = mViewNickname.getText().toString();

        // 获取邀请人ID
        String inviterId = mViewInviterId.getText().toString();

        // Checked again here even though confirm is disabled for blank text. The inviter id is
        // sent as typed and may be empty.
        if ("".equals(nickname.trim())) {
            ToastTools.error(this, R.string.toast_nickname_empty_error);
            return;
        }

        // 提交数据体
        HttpDataFetcher<User> fetcher = getApiManager().updateNickname(
                nickname, inviterId);

        // 对话框
        ProgressDialogHelper
                .create(this, R.string.acc_msg_submit, fetcher)
                .setOnDataFetcherSuccessListener(mOnSubmitDataFetcherSuccessListener)
                .setOnDataFetcherErrorListener(mOnSubmitDataFetcherErrorListener).show();
    }

    /**
     * 提交昵称成功对话框监听
     */
    private ProgressDialogHelper.OnDataFetcherSuccessListener<User> mOnSubmitDataFetcherSuccessListener =
            new ProgressDialogHelper.OnDataFetcherSuccessListener<User>() {

        @Override
        public void onDataFetch(User result) {
            // isCreate is copied from the original sign-in user, not from the returned user. It
            // decides below whether tag selection opens. isLocalValid is true because a nickname
            // now exists.
            result.isCreate = mConnectResult.user.isCreate;
            result.isLocalValid = true;

            // result.isCreate标识用户是否为创建状态(是否首次登陆)
            mConnectResult.user = result;
            // Saves the whole sign-in result with the updated user, replacing what the phone
            // screen stored.
            UserPreference.getInstance(PhoneSigninNicknameAct.this).saveUser(mConnectResult);

            // 启动服务
            ConnectService.onAction(PhoneSigninNicknameAct.this);

            // 通知登录成功并关闭
            sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));
            // finish only marks the activity to close, so the tag screen can still be started on
            // the next line.
            finish();

            // 标签选择
            if (result.isCreate) {
                // Opens tag selection with an empty list for first-time users only.
                UserTagSelectAct.onAction(PhoneSigninNicknameAct.this, new ArrayList<UserTag>(), true);
            }
        }
    };

    /**
     * 提交昵称失败对话框监听
     */
    private ProgressDialogHelper.OnDataFetcherErrorListener mOnSubmitDataFetcherErrorListener =
            new ProgressDialogHelper.OnDataFetcherErrorListener() {

        @Override
        public void onDataError(Exception e) {
            // Only shows a toast. The fields stay as they are so the user can submit again.
            ToastTools.fail(PhoneSigninNicknameAct.this, e);
        }
    };

    /**
     * 昵称填写广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS".equals(action)) {
                // Also fires on the broadcast this screen sends itself just before it calls
                // finish.
                finish();
            }
        }
    };

}
