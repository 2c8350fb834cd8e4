/*
 * Orders link models by ascending slot and puts slot 0 after every other slot, with null entries
 * last of all. For example, slots [0, 2, 1] sort to [1, 2, 0].
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 排序类
 *
 */
public class LiveLinkModelComparable implements Serializable, Comparator<LiveLinkModel> {


    public static boolean sortASC = true;

    @Override
    public int compare(LiveLinkModel models1, LiveLinkModel models2) {

        // Nulls sort after all models, and slot 0 sorts after all other slots.
        if (models1 == null || models2 == null) return Boolean.compare(models1 == null, models2 == null);
        // When both slots are 0 this returns 0, so those models keep their relative order under a
        // stable sort.
        if (models1.slot == 0 || models2.slot == 0) return Boolean.compare(models1.slot == 0, models2.slot == 0);
        return Integer.compare(models1.slot, models2.slot);
    }
}
