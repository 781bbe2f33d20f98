/*
 * On each broadcast, if a user is signed in and AndroidUtil reports a working network, it starts
 * the message looper service and then sends the MESSAGE and UPLOAD_RESUME broadcasts. If either
 * check fails it does nothing, so losing the connection triggers nothing here.
 */
package cn.teltenor.in.android.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.msg.MessageLooperService;

public class NetWorkStateChangedRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        User user = UserPreference.getInstance(context).getCurrentUser();

        boolean isNetworkAvaiable = AndroidUtil.isNetworkAvailable(context);

        if (null != user && isNetworkAvaiable) {
            MessageLooperService.onAction(context);

            // These broadcasts go out only once the network is back, letting the receivers that
            // listen for them fetch messages and resume uploads.
            context.sendBroadcast(new Intent(App.INTENT_ACTION_MESSAGE));

            context.sendBroadcast(new Intent(App.INTENT_ACTION_UPLOAD_RESUME));
        }
    }
}
