/*
 * Bridge object that bind-page scripts call to report the result to SyncBindAct. Success JSON and
 * failure text both arrive URL-encoded and are decoded as UTF-8 before being passed on; the
 * no-argument failed reports a failure without text.
 */
package cn.teltenor.in.android.ui.sync;

import cn.teltenor.in.android.ui.other.JsInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * JS对象
 *
 */
public class SyncBindJavascriptInterface extends JsInterface {
    
    private SyncBindAct mContext;
    
    public SyncBindJavascriptInterface(SyncBindAct context) {
        mContext = context;
    }
    
    public void success(String json) {
        try {
            mContext.onSuccess(URLDecoder.decode(json, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void failed(String msg) {
        try {
            mContext.onFailed(URLDecoder.decode(msg, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * For pages that fail without text; SyncBindAct then shows its default error.
     */
    public void failed() {
        mContext.onFailed(null);
    }
    
}
