/*
 * Routes account-binding requests and hosts the web page used to bind a Tencent Weibo account. The
 * static entry points send a signed-out user to sign-in and hand Sina off to SinaBindAct. Any
 * other stage opens this web activity on the server's bind address, with the stage and user id in
 * the query. The page calls back through SyncBindJavascriptInterface, registered as "mobile", into
 * onSuccess or onFailed. Success records the binding, returns RESULT_OK, triggers a resume upload
 * and shows a notification built from the returned JSON.
 */
package cn.teltenor.in.android.ui.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.Api;
import cn.teltenor.in.android.http.NotificationHelper;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.basic.BasicWebAct;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class SyncBindAct extends BasicWebAct {
    /**
     * Stage codes are passed both as the intent extra and as the stage_code query parameter.
     */
    public static final int STAGE_SINA = 0;
    public static final int STAGE_TENCENT = 1;

    private int mStage;

    /**
     * With no signed-in user, the caller goes to sign-in and receives no result for req.
     */
    public static void onAction(Activity activity, int stage, int req) {
        User user = UserPreference.getInstance(activity).getCurrentUser();
        if (user == null) {
            SigninAct.onAction(activity);
        } else {
            if (stage == STAGE_SINA) { // 绑定新浪微博
                SinaBindAct.onAction(activity, req);
            } else { // 绑定qq微博
                // For example, stage 1 and user id 42 give the bind URL followed by
                // ?stage_code=1&uid=42.
                String uri = Api.getFullUrl("/oauth/bind") + "?stage_code="
                        + stage + "&uid=" + user.id;
                Intent intent = new Intent(activity, SyncBindAct.class);
                intent.putExtra("uri", uri);
                intent.putExtra("stage", stage);
                activity.startActivityForResult(intent, req);
                onEnterActivity(activity);
            }
        }
    }
    
    /**
     * Intent-building variant; it returns null when no user is signed in, so callers must check
     * before starting it.
     */
    public static Intent onAction(Context context, int stage) {
        User user = UserPreference.getInstance(context).getCurrentUser();
        if (user == null) {
            return null;
        } else {
            if (stage == STAGE_SINA) { // 绑定新浪微博
                return SinaBindAct.onAction(context);
            } else { // 绑定qq微博
                String uri = Api.getFullUrl("/oauth/bind") + "?stage_code="
                        + stage + "&uid=" + user.id;
                Intent intent = new Intent(context, SyncBindAct.class);
                intent.putExtra("uri", uri);
                intent.putExtra("stage", stage);
                return intent;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks a missing stage extra.
        mStage = getIntent().getIntExtra("stage", -1);
        if (mStage == -1) {
            finish();
        }

        // 标题
        if (mStage == STAGE_SINA) {
            getTitleBar().setTitle(R.string.sync_bind_sina);
        }
        if (mStage == STAGE_TENCENT) {
            getTitleBar().setTitle(R.string.sync_bind_tencent);
        }
    }

    @Override
    protected void initWebView() {
        super.initWebView();

        // The superclass call runs first because mWebView is used right after; page scripts reach
        // the bridge under the name "mobile".
        mWebView.addJavascriptInterface(new SyncBindJavascriptInterface(this),
                "mobile");
    }

    /**
     * Reached from page script through the bridge, with the JSON already URL-decoded. The stored
     * binding follows mStage, and an unknown stage still returns RESULT_OK.
     */
    public void onSuccess(String json) {
        Intent intent = new Intent();
        if(mStage == STAGE_SINA) {
            UserPreference.getInstance(this).bindSina();
        } else if(mStage == STAGE_TENCENT) {
            UserPreference.getInstance(this).bindTencent();
        }
        setResult(RESULT_OK, intent);

        // 重新上传简历
        sendBroadcast(new Intent("cn.teltenor.in.intent.action.UPLOAD_RESUME"));

        checkPointGot(json);
        finish();
    }
    
    /**
     * A message from the page is shown for 4000 ms; without one, the generic bind error string is
     * used.
     */
    public void onFailed(String str) {
        if (str != null) {
            ToastTools.fail(this, str, 4000);
        } else {
            ToastTools.fail(this, R.string.sync_bind_error);
        }
        finish();
    }
    
    /**
     * 根据返回的json显示通知
     * 
     * @param json
     */
    private void checkPointGot(String json) {
        NotificationHelper.getInstance(this).showNotification(json);
    }
}
