package com.quavatro.inke.base.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * Network state of the application's context.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    static NetworkInfo getActiveNetworkInfo() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
