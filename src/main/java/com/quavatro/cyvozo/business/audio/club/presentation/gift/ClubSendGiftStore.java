/*
 * Holds the gift-send request built from the current selection, on top of LinkDataStoreImpl's link
 * data. Each showSendResult builds a new request, with all_mic set to 1 for select-all and 0
 * otherwise.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkDataStoreImpl;

import java.util.ArrayList;

public class ClubSendGiftStore extends LinkDataStoreImpl implements GiftSendView {

    private ClubSendGiftParams giftParams;

    public ClubSendGiftStore() {
        giftParams = new ClubSendGiftParams();
    }

    @Override
    public void showSendResult(boolean sendAll, ArrayList<ClubSendGiftUserParams> params) {
        giftParams = new ClubSendGiftParams();
        giftParams.all_mic = sendAll ? 1 : 0;
        giftParams.rcv_info = params;
    }

    @Override
    public ClubSendGiftParams getSendParams() {
        return giftParams;
    }

    @Override
    public void resetSend() {
        // After this, getSendParams returns null until showSendResult runs again.
        giftParams = null;
    }

}
