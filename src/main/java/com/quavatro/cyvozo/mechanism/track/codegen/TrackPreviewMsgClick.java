/*
 * Declares the Click event "preview_msg_click", with the same four string fields as the other
 * preview events; each defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "preview_msg_click", basic = false)
public class TrackPreviewMsgClick implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String token = "";

    public String group = "";
}
