/*
 * Quality event moni_resource with optional group and res_id strings; unlike moni_resource_fail,
 * it has no url field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "moni_resource", realTime = false)
public class TrackMoniResource implements ProguardKeep {
    public String group = ""; //非必填 分组
    public String res_id = ""; //非必填 资源id
}
