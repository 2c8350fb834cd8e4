/*
 * Non-realtime Click event live_msg_send with a single live_id field, lacking the live_uid that
 * the quick reply event carries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_msg_send", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMsgSend implements ProguardKeep {
    public String live_id = "";
}
