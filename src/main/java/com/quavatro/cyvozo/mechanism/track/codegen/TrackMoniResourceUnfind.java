/*
 * Quality event moni_resource_unfind carrying only res_id, an optional string that stays empty
 * unless it is set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "moni_resource_unfind", realTime = false)
public class TrackMoniResourceUnfind implements ProguardKeep {
    public String res_id = ""; //非选 资源 id
}
