/*
 * Callback interface with a single notification that data has changed.
 */
package com.cyvozo.gift.giftwall.delegate;

public interface GiftWallDelegateCallback {
    void onDataChanged();
}
