/*
 * Contract for a widget that shows one sender's combo gift with a running count. startGift opens a
 * run, appendGift adds later counts, showStaticGift shows a gift without a count, and the sender
 * checks say whether a user owns the run.
 */
package com.cyvozo.gift.delegate.continuegift.ui;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface ContinueGiftDisplay {
    boolean isGiftOwner(UserModel target);

    boolean isCurrentSender(UserModel user);

    void startGift(GiftModel giftModel, GiftResourceModel giftResource, UserModel user, int seq);

    void showStaticGift(GiftModel giftModel, GiftResourceModel giftResource, UserModel user);

    void appendGift(GiftModel giftModel, GiftResourceModel giftResource, int seq);

    void hideGift();

    boolean isShowing();

    void clearQueue();

    void setCurrentSenderid(int currentSenderId);
}
