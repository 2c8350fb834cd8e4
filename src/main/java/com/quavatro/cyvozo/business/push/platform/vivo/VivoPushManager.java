/*
 * Starts vivo push at app startup and records whether turning it on succeeded. initPush stops on
 * devices where the client reports no support. Otherwise it initializes the client and asks it to
 * turn push on, and the result arrives in onTurnOnResult. A state of 0 counts as success: it marks
 * push enabled and runs the same registerVivo(false) then registerVivo(true) sequence the receiver
 * uses.
 */
package com.quavatro.cyvozo.business.push.platform.vivo;

import android.app.Application;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.push.platform.registation.RegisterManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.vivo.push.PushClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class VivoPushManager {

    private static final AtomicBoolean pushEnabled = new AtomicBoolean(false);

    public static void initPush(Application application) {
        PushClient pushClient = PushClient.getInstance(application);
        if (!pushClient.isSupport()) {
            IKLog.info("");
            return;
        }

        // Vivo初始化SDK
        pushClient.initialize();

        // Vivo打开推送功能
        pushClient.turnOnPush(VivoPushManager::onTurnOnResult);
    }

    private static void onTurnOnResult(int state){
        IKLog.info("打开Vivo推送结果: " + state);
        final boolean enabled = state == 0;
        // compareAndSet only moves false to true, so once a success is recorded a later failing
        // callback cannot clear it.
        pushEnabled.compareAndSet(false, enabled);
        if (enabled) {
            RegisterManager.registerVivo(false);
            RegisterManager.registerVivo(true);
        }
    }

    public static String getRegId2(){
        return PushClient.getInstance(AppContext.getContext()).getRegId();
    }

    public static boolean isPushEnabled() {
        return pushEnabled.get();
    }
}
