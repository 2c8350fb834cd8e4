package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * This is the only search event here with a list field. Its annotation uses Action with basic
 * true.
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "search_result_show", realTime = false)
public class TrackSearchResultShow implements ProguardKeep {
    /**
     * Unlike the String fields elsewhere, this list starts as null. Callers must assign it, or
     * code that reads it must handle null and an empty list.
     */
    public List<Info> infos = null;

    /**
     * This is a nested element type. It implements ProguardKeep itself, so its field stays under
     * the same marker as the outer class.
     */
    public static class Info implements ProguardKeep {
        public String obj_uid = "";
    }
}
