/*
 * Wraps a FreeGiftCountData in a public, replaceable field set at construction.
 */
package com.quavatro.cyvozo.business.room.freegift.holder;

import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftCountData;

public class FreeGiftCountHolder {

    public FreeGiftCountData count;

    public FreeGiftCountHolder(FreeGiftCountData count) {
        this.count = count;
    }
}
