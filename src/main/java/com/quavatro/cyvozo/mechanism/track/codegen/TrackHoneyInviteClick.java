/*
 * Payload for the honey_invite_click Click event, not real time, holding live_id and invited_uid
 * as public Strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "honey_invite_click",
        realTime = false
)
public class TrackHoneyInviteClick implements ProguardKeep {

    /**
     * Both start as "", so unset fields are empty rather than null.
     */
    public String live_id = "";

    public String invited_uid = "";

}
