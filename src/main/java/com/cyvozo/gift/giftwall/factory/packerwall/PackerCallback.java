/*
 * Single-method callback that hands one URL string to its implementer.
 */
package com.cyvozo.gift.giftwall.factory.packerwall;

public interface PackerCallback {
    void onResult(String url);
}
