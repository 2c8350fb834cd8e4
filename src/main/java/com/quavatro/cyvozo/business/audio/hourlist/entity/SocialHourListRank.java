/*
 * Hour rank payload: a countdown value, guest entries held as star items, and room entries held as
 * party items.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SocialHourListRank extends BaseModel implements ProguardKeep {
    public long end_countdown;
    public List<SocialHourListRankStarItem> guest_rank;
    public List<SocialHourListRankPartyItem> room_rank;
}
