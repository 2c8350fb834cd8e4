/*
 * Declares the Visit event "preview_guide_show", which shares its four string fields with
 * preview_guide_click; only the log type and the name differ.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "preview_guide_show", basic = false)
public class TrackPreviewGuideShow implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String token = "";

    public String group = "";
}
