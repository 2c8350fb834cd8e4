/*
 * Declares the Action event "push_show" with five string fields. It shares four of them with
 * push_click; the fifth, notify_enabled, it shares with push_arrive instead.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, realTime = false, eventName = "push_show", basic = false)
public class TrackPushShow implements ProguardKeep {

    public String task_id = "";

    public String msgtime = "";

    public String type = "";

    public String target = "";

    public String notify_enabled = "";
}
