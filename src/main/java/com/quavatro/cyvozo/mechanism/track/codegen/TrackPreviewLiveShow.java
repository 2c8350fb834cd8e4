/*
 * Declares the Visit event "preview_live_show", which carries live_id, live_uid, token and group
 * as strings that start out empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "preview_live_show", basic = false)
public class TrackPreviewLiveShow implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String token = "";

    public String group = "";
}
