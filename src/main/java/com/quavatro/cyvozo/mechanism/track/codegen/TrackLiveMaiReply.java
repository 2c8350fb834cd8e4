/*
 * Click event live_mai_reply carrying six strings, live_id, live_uid, type, action, lianmai_type
 * and source, each starting empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai_reply", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMaiReply implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
    public String action = "";
    public String lianmai_type = "";
    public String source = "";
}
