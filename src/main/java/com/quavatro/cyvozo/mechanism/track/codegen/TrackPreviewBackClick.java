/*
 * Declares the Click event "preview_back_click", which carries live_id, live_uid, token and group
 * as strings that stay empty until they are set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "preview_back_click", basic = false)
public class TrackPreviewBackClick implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String token = "";

    public String group = "";
}
