/*
 * Callbacks that the gift wall uses to hand user actions and state changes to its host: showing
 * and dismissal, sending gifts, continuous-send steps and vibration, charge, exchange and link
 * clicks, and web pages. Two members have defaults, so implementers need to supply only the rest.
 */
package com.cyvozo.gift.giftwall.factory.giftwall;

import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBigSend;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;

public interface IGiftWallCallBack {
    void onGiftWallDismiss(boolean isDismiss);

    void onGiftWallShow();

    void sendGift(GiftSendParams giftSendParams);

    void handleBigGiftContinueSend(int i, GiftModel giftModel);

    void continueGiftEnd(ReqContinueGiftEndParam reqContinueGiftEndParam);

    void showGiftWallWebView(String url);

    void chargeClick();

    void linkClick(String url);

    void clickExchange();

    void onStartVirbratorByContinueGift();

    void onStopVirbratorByContinueGift();

    default void setTrackBigGiftContinueModel(TrackGiftBigSend giftBigSendModel) {
    }

    /**
     * Returning true lets the host take over a continuous-gift click; by default it returns false
     * and the click goes ahead.
     */
    default boolean onContinueGiftInterceptClickEvent() {
        return false;
    }
}
