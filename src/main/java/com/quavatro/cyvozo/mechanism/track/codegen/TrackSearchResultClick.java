package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This annotation differs from the result-show event: a Click type with basic false, where the
 * show event uses Action with basic true.
 */
@TrackEvent(logType = LogType.Click,basic = false,eventName = "search_result_click",realTime = false)
public class TrackSearchResultClick implements ProguardKeep {
    /**
     * All three fields default to "", so a click that carries no user or live id still has every
     * key present.
     */
    public String target = "";
    public String target_uid = "";
    public String target_live_id = "";
}
