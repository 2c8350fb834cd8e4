/*
 * Records the "search_flutter" action event as two strings: whether the Flutter search page switch
 * is on and whether Flutter search is available.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="search_flutter",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackSearchFlutter implements ProguardKeep {

    /**
    Flutter搜索页开关
    */
    public String flutter_switch = "";

    /**
    Flutter搜索是否可用 n
    */
    public String flutter_enable = "";
}
