package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true here. Count and time fields such as total_user and timestamp are Strings
 * defaulting to "".
 */
@TrackEvent(realTime = false, eventName = "live_cr_pop_answer", logType = LogType.Visit, basic = true)
public class TrackLiveCrPopAnswer implements ProguardKeep {
    public String live_id = "";
    public String gid = "";
    public String gorder = "";
    public String ganswer = "";
    public String timestamp = "";
    public String user_result = "";
    public String total_user = "";
}
