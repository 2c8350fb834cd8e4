/*
 * Quality event moni_resource_fail with res_id and url strings, both optional and empty by
 * default; it shares res_id with moni_resource_unfind.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "moni_resource_fail", realTime = false)
public class TrackMoniResourceFail implements ProguardKeep {
    public String res_id = ""; //非选 资源 id
    public String url = ""; // 非选 下载地址
}
