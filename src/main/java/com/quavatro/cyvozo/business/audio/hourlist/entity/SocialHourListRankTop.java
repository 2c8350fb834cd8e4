/*
 * Icon URL lists for the guest and room top-three summaries, one list for each.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SocialHourListRankTop extends BaseModel implements ProguardKeep {
    public List<String> guest_rank_icons;
    public List<String> room_rank_icons;
}
