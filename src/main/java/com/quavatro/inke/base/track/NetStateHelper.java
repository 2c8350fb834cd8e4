package com.quavatro.inke.base.track;

import android.net.NetworkInfo;

/**
 * Whether the application has a connected network.
 */
public final class NetStateHelper {

    private NetStateHelper() {
    }

    public static boolean isConnected() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
