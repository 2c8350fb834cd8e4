/*
 * Quality-log event media_sdk_push_result, the one event here flagged basic, whose data is a
 * single key and value pair.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality,basic = true,eventName = "media_sdk_push_result",realTime = false)
public class TrackMediaSdkPushResult implements ProguardKeep {
    /**
     * Both fields start as empty strings rather than null.
     */
    public String key = "";
    public String value = "";
}
