package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true here, as in the other live_cr events. The timing and error fields are Strings
 * defaulting to "".
 */
@TrackEvent(realTime = false, eventName = "live_cr_answer_upload", logType = LogType.Action, basic = true)
public class TrackLiveCrAnswerUpload implements ProguardKeep {
    public String error_code = "";
    public String error_msg = "";
    public String start_time = "";
    public String call_back_time = "";
    public String gid = "";
    public String gorder = "";
    public String live_id = "";
}
