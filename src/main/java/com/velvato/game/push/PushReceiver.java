/*
 * Dispatches each broadcast by its action to one of four abstract handlers, so a subclass supplies
 * only the reactions. Each test compares a constant with the action, so a null action matches
 * nothing. Actions outside the four are dropped without a call.
 */
package com.velvato.game.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands PullService's alarm and the actions of KJPushManager's filter on to its subclass.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The literal must equal the action the alarm's intent carries, or pulls never reach
        // onPullData.
        if ("org.mwygz.push.receiver.pull".equals(action)) {
            onPullData(context, intent);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            onScreenOff(context, intent);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            onScreenOn(context, intent);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            onNetworkStateChange(context, intent);
        }
    }

    public abstract void onPullData(Context context, Intent intent);

    public abstract void onScreenOff(Context context, Intent intent);

    public abstract void onScreenOn(Context context, Intent intent);

    public abstract void onNetworkStateChange(Context context, Intent intent);
}
