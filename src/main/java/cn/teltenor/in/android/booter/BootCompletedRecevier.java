/*
 * Keeps no state: each broadcast reads the current user again, so a user who signs out before the
 * next delivery starts nothing.
 */
package cn.teltenor.in.android.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.msg.MessageLooperService;

/**
 * Starts {@link MessageLooperService} when a user is signed in.
 */
public final class BootCompletedRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        User user = UserPreference.getInstance(context).getCurrentUser();
        if (null != user) {
            MessageLooperService.onAction(context);
        }
    }
}
