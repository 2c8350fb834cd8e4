/*
 * Room rank entry. Its type is 0, the same value the base class returns.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SocialHourListRankPartyItem extends SocialHourListRankItem implements ProguardKeep {
    @Override
    public int getType() {
        return 0;
    }
}
