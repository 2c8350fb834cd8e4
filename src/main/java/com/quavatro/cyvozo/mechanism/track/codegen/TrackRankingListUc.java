/*
 * Marks the "ranking_list_uc" click event. With no fields, only its annotation describes it,
 * including basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="ranking_list_uc",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRankingListUc implements ProguardKeep {

}
