/*
 * Keeps a static mobile-data override that WIFI and DISCONNECTED dispatches reset to false, and
 * that isAutoPlayAllowed returns on any other network type.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import com.quavatro.cyvozo.base.utils.android.Networks;

/**
 * 根据网络状态决定自动播放策略：
 * - WIFI：自动播放
 * - 移动网络：取决于手动确认开关
 * - DISCONNECTED：不播放
 */
public class NetworkPolicy {

    private static boolean mManualOverride = false;

    /**
     * 根据当前网络状态分发回调。
     */
    public static void dispatchByNetwork(NetworkCallback callback) {
        // Each check queries the network type afresh. The mobile branch leaves the override as it
        // was, so it survives repeated mobile dispatches.
        if (Networks.getNetworkType() == Networks.NetworkType.WIFI) {
            mManualOverride = false;
            callback.onWifi();
        } else if (Networks.getNetworkType() == Networks.NetworkType.DISCONNECTED) {
            mManualOverride = false;
            callback.onDisconnected();
        } else {
            callback.onMobile();
        }
    }

    /**
     * 是否允许自动播放（WIFI 始终允许，移动网络取决于手动确认）。
     */
    public static boolean isAutoPlayAllowed() {
        if (Networks.getNetworkType() == Networks.NetworkType.WIFI) {
            return true;
        }
        if (Networks.getNetworkType() == Networks.NetworkType.DISCONNECTED) {
            return false;
        }
        return mManualOverride;
    }
}
