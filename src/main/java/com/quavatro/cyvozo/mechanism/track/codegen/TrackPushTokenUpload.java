/*
 * Declares the Action event "push_token_upload", whose four string fields match push_token_get's;
 * only the event name tells the two apart.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, realTime = false, eventName = "push_token_upload", basic = false)
public class TrackPushTokenUpload implements ProguardKeep {

    public String errcode = "";

    public String errmsg = "";

    public String push_token = "";

    public String type = "";
}
