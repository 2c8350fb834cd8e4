/*
 * Callback through which a gift card reports a send action to the list that hosts it.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import com.cyvozo.gift.giftwall.factory.giftwall.event.WeekGuardGiftModelEntity;

public interface WeekGuardGiftListener {

    void onGiftAction(int givedPosition, int type, WeekGuardGiftModelEntity giftModelEntity, String toast);
}
