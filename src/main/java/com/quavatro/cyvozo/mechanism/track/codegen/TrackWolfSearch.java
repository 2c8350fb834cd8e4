/*
 * Declares wolf_search as a non-real-time Click event carrying the search word as a string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_search", realTime = false)
public class TrackWolfSearch implements ProguardKeep {

    //用户搜索
    public String word = "";
}
