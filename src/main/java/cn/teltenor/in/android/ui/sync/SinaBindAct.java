/*
 * Binds the signed-in account to a Sina Weibo account. An empty activity starts Weibo
 * authorization at once, through the SDK's single sign-on handler when its class is available and
 * through the web dialog otherwise; AuthDialogListener routes the outcome. On completion the
 * returned uid and token are sent to the server behind a progress dialog. Success marks Sina as
 * bound in UserPreference, returns RESULT_OK, broadcasts a resume-upload action and finishes.
 * Errors show a toast and finish, and cancellation just finishes, in both cases without setting a
 * result.
 */
package cn.teltenor.in.android.ui.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 绑定新浪微博
 * 
 */
public class SinaBindAct extends BasicAct {
    /**
     * Shared by both authorization paths; mSsoHandler is set only on the SSO path, and
     * onActivityResult uses that to tell the paths apart.
     */
    private Weibo mWeibo;
    private SsoHandler mSsoHandler;

    /**
     * Started for a result so the caller learns of a successful bind through RESULT_OK under its
     * own request code.
     */
    public static void onAction(Activity activity, int req) {
        Intent intent = new Intent(activity, SinaBindAct.class);
        activity.startActivityForResult(intent, req);
        onEnterActivity(activity);
    }
    
    /**
     * Only builds the intent, for callers that start the activity themselves.
     */
    public static Intent onAction(Context context) {
        return new Intent(context, SinaBindAct.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty view is enough, since the activity only hosts authorization and a progress
        // dialog.
        setContentView(new View(this));

        mWeibo = SinaSsoSupport.createWeibo();

        if (SinaSsoSupport.isSupportSso()) { // 如果支持SSO
            mSsoHandler = new SsoHandler(this, mWeibo);
            mSsoHandler.authorize(new AuthDialogListener());
        } else { // 否则用网页认证
            mWeibo.authorize(this, new AuthDialogListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 使用SSO登录时要在onActivityResult中使用mSsoHandler
         */
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 认证完成，提交绑定
     * 
     * @param values
     */
    private void onBindComplete(Bundle values) {
        // Keys come from the Bundle the Weibo SDK passes to onComplete; an absent key yields null,
        // which is sent on as is.
        String token = values.getString("access_token");
        String uid = values.getString("uid");

        // 发送新浪微博的认证信息到服务器绑定
        ProgressDialogHelper
                .create(this, R.string.sync_bind_ing,
                        getApiManager().createSinaBind(uid, token))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                            public void onDataFetch(Result result) {
                                UserPreference.getInstance(SinaBindAct.this).bindSina();

                                // RESULT_OK is set before finish so that a caller using
                                // startActivityForResult receives it.
                                setResult(RESULT_OK);

                                // 重新上传简历
                                sendBroadcast(new Intent(
                                        "cn.teltenor.in.intent.action.UPLOAD_RESUME"));

                                finish();
                            }
                        })
                .setOnDataFetcherErrorListener(
                        new ProgressDialogHelper.OnDataFetcherErrorListener() {
                            public void onDataError(Exception e) {
                                ToastTools.fail(SinaBindAct.this, e);
                                finish();
                            }
                        }).show();
    }

    /**
     * Only onComplete continues, on to the server bind; every other callback ends the activity.
     */
    class AuthDialogListener implements WeiboAuthListener {
        public void onComplete(Bundle values) {
            onBindComplete(values);
        }

        public void onError(WeiboDialogError e) {
            ToastTools.fail(SinaBindAct.this, e.getMessage());
            finish();
        }

        public void onCancel() {
            finish();
        }

        public void onWeiboException(WeiboException e) {
            ToastTools.fail(SinaBindAct.this, e.getMessage());
            finish();
        }
    }
}
