/*
 * Guest rank entry. Its type is 1, which distinguishes it from party entries.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SocialHourListRankStarItem extends SocialHourListRankItem implements ProguardKeep {
    @Override
    public int getType() {
        return 1;
    }
}
