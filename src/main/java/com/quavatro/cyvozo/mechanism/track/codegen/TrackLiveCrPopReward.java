package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true here. This event carries only live_id, gid and timestamp, all defaulting to
 * "".
 */
@TrackEvent(realTime = false, eventName = "live_cr_pop_reward", logType = LogType.Visit, basic = true)
public class TrackLiveCrPopReward implements ProguardKeep {
    public String live_id = "";
    public String gid = "";
    public String timestamp = "";
}
