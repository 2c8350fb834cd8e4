/*
 * Callback that receives a tid string and an action string.
 */
package com.cyvozo.gift.floating.adredpacket.callback;

public interface ActionCallback {
    void onAction(String tid, String action);
}
