/*
 * Wraps a list of ranking medal entities in a public field. The constructor stores the given list
 * reference itself.
 */
package com.quavatro.cyvozo.business.room.roompk.holder;

import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;

import java.util.List;

/**
 * Later changes made to the passed list show through this holder, because the field refers to the
 * same list.
 */
public class PkMedalHolder {
    public List<PKRankingMedalEntity> medals;

    public PkMedalHolder(List<PKRankingMedalEntity> m) {
        this.medals = m;
    }
}
