/*
 * Host callbacks for playing a gift's animation and reporting sent gifts.
 */
package com.quavatro.cyvozo.business.fmroom.giftwall;

public interface GiftWallLaunchListener {
    void playGiftAnimation(boolean isPlaying, String url);

    void onGiftSent(boolean success);
}
