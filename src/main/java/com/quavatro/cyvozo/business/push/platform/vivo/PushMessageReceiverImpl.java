/*
 * Receives vivo push callbacks and hands them to the app's push code. When a notification is
 * tapped, its skip content goes to NotifyPushCenter tagged as the ViVo channel. When a
 * registration id arrives, it is logged and then triggers RegisterManager.registerVivo, called
 * with false and then with true.
 */
package com.quavatro.cyvozo.business.push.platform.vivo;

import android.content.Context;

import com.quavatro.cyvozo.business.push.base.notify.NotifyPushCenter;
import com.quavatro.cyvozo.business.push.platform.registation.RegisterManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        NotifyPushCenter.onNotifyPush(context, message.getSkipContent(), NotifyPushCenter.NotifyPushChannel.ViVo);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        IKLog.info("VivoPush ReceiveRegId: %s",
                regId
        );
        RegisterManager.registerVivo(false);
        RegisterManager.registerVivo(true);
    }
}
