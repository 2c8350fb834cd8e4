/*
 * Pairs a free gift info entity with a hasInfo flag; they default to false and null until set.
 */
package com.quavatro.cyvozo.business.room.freegift.holder;

import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftInfoModel;

public class FreeGiftInfoHolder {

    public boolean hasInfo;
    public FreeGiftInfoModel.FreeGiftInfoEntity info;

}
