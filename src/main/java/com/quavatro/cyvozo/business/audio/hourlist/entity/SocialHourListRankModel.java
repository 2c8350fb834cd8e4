/*
 * Response wrapper whose data field holds the hour rank payload, SocialHourListRank.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SocialHourListRankModel extends BaseModel implements ProguardKeep {
    public SocialHourListRank data;
}
