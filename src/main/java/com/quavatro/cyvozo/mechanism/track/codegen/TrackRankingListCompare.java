/*
 * Records the "ranking_list_compare" click event. It carries only the board type string, which
 * stays empty until the caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="ranking_list_compare",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRankingListCompare implements ProguardKeep {

    /**
    榜单类型
    */
    public String type = "";
}
