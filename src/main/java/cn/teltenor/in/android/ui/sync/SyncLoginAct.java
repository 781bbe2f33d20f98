/*
 * Starts third-party sign-in. Sina goes to SinaLoginAct; any other stage opens this web activity
 * on the server's login address, with the stage and the device id in the query. The page reports
 * back through SyncLoginJavascriptInterface, registered as "mobile". onSuccess parses the JSON
 * into a ConnectResult, saves it as the current user, returns RESULT_OK, opens the welcome page
 * for a new account and broadcasts sign-up success; a parse failure shows a toast instead. Either
 * way the activity then finishes.
 */
package cn.teltenor.in.android.ui.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.Api;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.Logs;
import cn.teltenor.in.android.ui.account.SigninSuccessAct;
import cn.teltenor.in.android.ui.basic.BasicWebAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

import org.json.JSONException;

public class SyncLoginAct extends BasicWebAct {
    public static final String TAG = "SyncLoginAct";
    
    public static final int STAGE_SINA = 0;
    public static final int STAGE_TENCENT = 1;
    private int mStage;

    /**
     * Both branches start for a result with request code 0.
     */
    public static void onAction(Activity activity, int stage) {
        if (stage == STAGE_SINA) { // 新浪微博登录
            SinaLoginAct.onAction(activity, 0);
        } else { // qq微博登录
            // For example, stage 1 gives the login URL followed by ?stage_code=1&device_code= and
            // this device's id.
            String uri = new StringBuffer(Api.getFullUrl("/oauth/login"))
                    .append("?stage_code=").append(stage)
                    .append("&device_code=").append(AndroidUtil.getDeviceId(activity))
                    .toString();
            Intent intent = new Intent(activity, SyncLoginAct.class);
            intent.putExtra("uri", uri);
            intent.putExtra("stage", stage);
            activity.startActivityForResult(intent, 0);
            onEnterActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取平台
        mStage = getIntent().getIntExtra("stage", -1);
        if (mStage == -1) {
            finish();
        }

        // 标题
        if (mStage == STAGE_SINA) {
            getTitleBar().setTitle(R.string.sync_login_sina);
        }
        if (mStage == STAGE_TENCENT) {
            getTitleBar().setTitle(R.string.sync_login_tencent);
        }
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        
        mWebView.addJavascriptInterface(new SyncLoginJavascriptInterface(this), "mobile");
    }

    /**
     * Receives the JSON exactly as the page sent it, with no URL decoding. A JSONException skips
     * saving the user and setting the result, so the caller sees no RESULT_OK.
     */
    public void onSuccess(String json) {
        try {
            Logs.d(TAG, "login result received");
            ConnectResult result = new ConnectResultParser().parse(json);
            // 保存用户
            UserPreference.getInstance(this).saveUser(result);

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            
            if(result.user.isCreate) {
                SigninSuccessAct.onAction(this);
            }
            
            sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNUP_SUCCESS"));
        } catch (JSONException e) {
            ToastTools.fail(this, e);
        }
        finish();
    }
    
    /**
     * Text from the page is shown for 4000 ms; null falls back to the generic login error string.
     */
    public void onFailed(String str) {
        if (str != null) {
            ToastTools.fail(this, str, 4000);
        } else {
            ToastTools.fail(this, R.string.sync_login_error);
        }
        finish();
    }
}
