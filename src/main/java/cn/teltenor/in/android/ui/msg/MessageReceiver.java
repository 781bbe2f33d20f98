/*
 * Turns any received broadcast into a fresh MESSAGE-action intent, without copying extras, so that
 * MessageLooperService's registered receiver runs a poll.
 */
package cn.teltenor.in.android.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // forward to real receiver
        Intent msgIntent = new Intent("cn.teltenor.in.intent.action.MESSAGE");
        context.sendBroadcast(msgIntent);
    }

}
