/*
 * Quality event mine_tab_render_duration with one optional string field, duration_ms, so a numeric
 * duration must be turned into text before it is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "mine_tab_render_duration", realTime = false)
public class TrackMineTabRenderDuration implements ProguardKeep {
    public String duration_ms = ""; // 非选
}
