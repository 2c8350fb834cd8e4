package com.quavatro.cyvozo.mechanism.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.wellara.core.framework.ServiceLocator;

/**
 * The device's connection as the app sees it: none, or one that works.
 */
public final class Network {

    public enum NetworkMode {
        NO_AVAILABLE_NETWORK,
        NET_WORK_OK
    }

    private Network() {
    }

    public static NetworkMode getNetworkMode() {
        return isNetworkAvailable(ServiceLocator.getInstance().getContext()) ? NetworkMode.NET_WORK_OK : NetworkMode.NO_AVAILABLE_NETWORK;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** A mobile connection of the 2G class (GPRS, EDGE, CDMA, 1xRTT, iDEN). */
    public static boolean isNetwork2G() {
        NetworkInfo info = activeNetwork(ServiceLocator.getInstance().getContext());
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
