/*
 * Holds the payload for "follow_user_action": a follow_uid and action, an obj_type and obj_id
 * pair, and role, pos and token values, each an empty String until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_user_action" logged as a click, with both basic and realTime true.
 */
@TrackEvent(logType = LogType.Click, eventName = "follow_user_action"
        , basic = true, realTime = true)
public class TrackFollowUserAction implements ProguardKeep {

    public String follow_uid = "";
    public String action = "";
    /**
     * obj_type and obj_id are separate Strings that are set independently, so a caller fills both
     * for one object.
     */
    public String obj_type = "";
    public String obj_id = "";
    public String role = "";
    public String pos = "";
    public String token = "";

}
