/*
 * Contract for the sending side of club gifts, adding to LinkMainContract.LinkDataStore a way to
 * show a send's result with its targets, reset the send state, and supply send parameters.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;

import java.util.ArrayList;

public interface GiftSendView extends LinkMainContract.LinkDataStore {
    public void showSendResult(boolean isSuccess, ArrayList<ClubSendGiftUserParams> targetList);
    public void resetSend();
    public ClubSendGiftParams getSendParams();
}
