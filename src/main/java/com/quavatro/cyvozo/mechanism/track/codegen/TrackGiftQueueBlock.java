/*
 * Holds the gift_queue_block Action event with live_id, live_uid and count, the count kept as a
 * string like the rest.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 中弹打赏事件
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_queue_block", realTime = false)
public class TrackGiftQueueBlock implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String count = "";

}
