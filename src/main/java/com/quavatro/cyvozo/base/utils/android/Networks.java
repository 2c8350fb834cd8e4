package com.quavatro.cyvozo.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.wellara.core.framework.ServiceLocator;

/**
 * The device's active connection, read through the app context: whether there is one, whether it
 * roams, and its kind.
 */
public final class Networks {

    public enum NetworkType {
        DISCONNECTED, WIFI, $2G, $3G, $4G, $5G, MOBILE, OTHER
    }

    private Networks() {
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when the active network can be used (it may still be connecting). */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    public static boolean isRoaming() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isRoaming();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkType.DISCONNECTED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.$2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.$3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.$4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.$5G;
            default:
                return NetworkType.MOBILE;
        }
    }

    private static NetworkInfo activeNetwork() {
        Context context = ServiceLocator.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
