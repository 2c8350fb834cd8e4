/*
 * Receives exactly one outcome per NetworkPolicy.dispatchByNetwork call.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

public interface NetworkCallback {
    void onWifi();
    void onMobile();
    void onDisconnected();
}
