/*
 * Declares the Action event "push_click" with ten string fields. task_id, msgtime, type, target
 * and busi_type reuse names from push_arrive or push_show, while brand, model and incremental
 * appear only here.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, realTime = false, eventName = "push_click", basic = false)
public class TrackPushClick implements ProguardKeep {

    public String task_id = "";

    public String msgtime = "";

    public String type = "";

    public String target = "";

    public String busi_type = "";

    public String is_notify = "";

    public String notify_channel = "";

    public String brand = "";

    public String model = "";

    public String incremental = "";
}
