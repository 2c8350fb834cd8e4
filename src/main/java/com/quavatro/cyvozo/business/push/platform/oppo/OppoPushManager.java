package com.quavatro.cyvozo.business.push.platform.oppo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The OPPO push channel's state, as RegisterManager reads it. The app holds no OPPO push client,
 * so nothing turns the channel on: it stays disabled and has no registration id, and the OPPO
 * registration is skipped.
 */
public class OppoPushManager {

    private static final AtomicBoolean pushEnabled = new AtomicBoolean(false);

    public static boolean isPushEnabled() {
        return pushEnabled.get();
    }

    public static String getRegId() {
        return "";
    }
}
