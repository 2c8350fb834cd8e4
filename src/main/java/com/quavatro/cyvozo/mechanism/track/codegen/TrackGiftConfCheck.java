/*
 * Holds the gift_conf_check Action event: live_id, live_uid, status and ext strings, all
 * defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_conf_check", realTime = false)
public class TrackGiftConfCheck implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * A free-form string; no set of allowed values is enforced here.
     */
    public String status = "";
    public String ext = "";

}
