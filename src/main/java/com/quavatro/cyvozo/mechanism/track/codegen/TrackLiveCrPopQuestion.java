package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true here. The user_right and total_user fields are Strings, not numbers, and
 * default to "".
 */
@TrackEvent(realTime = false, eventName = "live_cr_pop_question", logType = LogType.Visit, basic = true)
public class TrackLiveCrPopQuestion implements ProguardKeep {
    public String live_id = "";
    public String gid = "";
    public String gorder = "";
    public String timestamp = "";
    public String user_right = "";
    public String total_user = "";
}
