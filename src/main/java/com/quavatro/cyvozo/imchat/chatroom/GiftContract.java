package com.quavatro.cyvozo.imchat.chatroom;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

import java.util.List;

import rx.Observable;

/**
 * The chat's quick gifts: the view shows the gift list and the send result, the sender sends a gift
 * to the chat's peer.
 */
public interface GiftContract {

    interface GiftCallback {
        void onGiftListLoaded(List<GiftModel> gifts);

        void onGiftSent(HttpGiftSendModel response);

        /** The balance covers the gift: it may be sent. */
        void onGiftLongPressed(GiftModel gift);

        /** The balance does not cover the gift. */
        void onCancel();
    }

    interface GiftSender {
        Observable<HttpGiftSendModel> sendGift(int liveUid, int type, GiftSendParams params);
    }
}
