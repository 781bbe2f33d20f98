/*
 * Bridge object that login-page scripts call to report to SyncLoginAct. The success JSON is passed
 * through unchanged, while a failure message is URL-decoded as UTF-8 first; the no-argument failed
 * signals a failure with no text.
 */
package cn.teltenor.in.android.ui.sync;

import cn.teltenor.in.android.ui.other.JsInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * JS对象
 *
 */
public class SyncLoginJavascriptInterface extends JsInterface{
    
    private SyncLoginAct mContext;
    
    public SyncLoginJavascriptInterface(SyncLoginAct context) {
        mContext = context;
    }
    
    public void success(String json) {
        mContext.onSuccess(json);
    }
    
    public void failed(String msg) {
        try {
            mContext.onFailed(URLDecoder.decode(msg, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Lets SyncLoginAct fall back to its default login error string.
     */
    public void failed() {
        mContext.onFailed(null);
    }
}
