/*
 * Declares the Action event "push_arrive" with eight string fields, timestamp and msgtime among
 * them, so time values must be turned into text before assignment, and unset fields stay empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, realTime = false, eventName = "push_arrive", basic = false)
public class TrackPushArrive implements ProguardKeep {

    public String timestamp = "";

    public String task_id = "";

    public String msgtime = "";

    public String source = "";

    public String type = "";

    public String action = "";

    public String busi_type = "";

    public String notify_enabled = "";
}
