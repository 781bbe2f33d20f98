/*
 * Declares an activity that adds nothing to WXCallbackActivity and inherits all its behaviour.
 */
package cn.teltenor.in.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
