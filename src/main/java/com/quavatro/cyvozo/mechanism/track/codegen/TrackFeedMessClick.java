/*
 * Payload for the Click event "feed_mess_click", neither basic nor real-time. Its five fields
 * start as empty strings, and the field aciton is spelled exactly as declared.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_mess_click", realTime = false)
public class TrackFeedMessClick implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String type = "";
    public String tab_key = "";
    public String aciton = "";
}
