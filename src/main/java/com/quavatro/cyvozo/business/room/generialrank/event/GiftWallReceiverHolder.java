/*
 * Wraps one GiftWallReceiverInfo in a mutable holder object so it can be passed or replaced as a
 * unit.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiverInfo;

public class GiftWallReceiverHolder {
    public GiftWallReceiverInfo receiverInfo;

    public GiftWallReceiverHolder(GiftWallReceiverInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }
}
