/*
 * Holds the gift_gesture Action event linking a room, a resource_id, a gesture_id and a gift_id,
 * all strings defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_gesture", realTime = false)
public class TrackGiftGesture implements ProguardKeep{
	public String live_id = "";
    public String live_uid = "";
    public String resource_id = "";
    public String gesture_id = "";
    public String gift_id = "";

}
