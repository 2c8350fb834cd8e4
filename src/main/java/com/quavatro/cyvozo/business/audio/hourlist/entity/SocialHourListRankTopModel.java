/*
 * Response wrapper whose data field holds the top-three icon lists, SocialHourListRankTop.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SocialHourListRankTopModel extends BaseModel implements ProguardKeep {
    public SocialHourListRankTop data;
}
