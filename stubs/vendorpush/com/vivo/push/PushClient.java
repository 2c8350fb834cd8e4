/*
 * Stand-in for the vivo push SDK's client, which Maven Central does not serve. vivo's push service
 * runs on vivo phones only and is not rebuilt: on any other maker's phone the client reports no
 * support, a switch-on answers the "not supported" state and there is no registration id.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Build;

public class PushClient {

    /** The state answered when the phone has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public String getRegId() {
        return null;
    }
}
