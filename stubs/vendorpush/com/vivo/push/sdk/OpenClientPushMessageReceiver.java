/*
 * Stand-in for the vivo push SDK's receiver base class, which Maven Central does not serve: the
 * vivo push service sends the app a broadcast for a clicked notification and for a new
 * registration id; this base turns each into its callback.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /** The broadcast of a clicked notification; extras: title, content, skip_content. */
    public static final String ACTION_NOTIFICATION_CLICKED = "com.vivo.pushclient.action.NOTIFICATION_CLICKED";
    /** The broadcast of a new registration id; extra: reg_id. */
    public static final String ACTION_RECEIVE_REG_ID = "com.vivo.pushclient.action.RECEIVE_REG_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setTitle(intent.getStringExtra("title"));
            message.setContent(intent.getStringExtra("content"));
            message.setSkipContent(intent.getStringExtra("skip_content"));
            onNotificationMessageClicked(context, message);
        } else if (ACTION_RECEIVE_REG_ID.equals(intent.getAction())) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
