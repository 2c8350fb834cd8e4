/*
 * Wraps a FreeGiftRequestData in a public, replaceable field set at construction.
 */
package com.quavatro.cyvozo.business.room.freegift.holder;

import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftRequestData;

public class FreeGiftConfigHolder {

    public FreeGiftRequestData config;

    public FreeGiftConfigHolder(FreeGiftRequestData config) {
        this.config = config;
    }
}
