/*
 * Declares the Action event "push_token_get", which carries errcode, errmsg, push_token and type
 * as strings; push_token_upload declares exactly the same fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, realTime = false, eventName = "push_token_get", basic = false)
public class TrackPushTokenGet implements ProguardKeep {

    public String errcode = "";

    public String errmsg = "";

    public String push_token = "";

    public String type = "";
}
