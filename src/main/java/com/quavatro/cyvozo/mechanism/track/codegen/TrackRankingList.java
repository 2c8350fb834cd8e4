/*
 * Carries the "ranking_list" visit event. The type field names the board as a lowercase key, for
 * example "superstar", and is empty when unset.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="ranking_list",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRankingList implements ProguardKeep {

    /**
    榜单类型 收入榜-income,超星榜-superstar,贡献榜-gift
    */
    public String type = "";
}
