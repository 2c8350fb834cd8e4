/*
 * Holds the gift_fast_send click with the same four string fields and flags as gift_fast; only the
 * event name differs.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_fast_send", realTime = false)
public class TrackGiftFastSend implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String gift_id = "";
    public String status = "";//1成功 0 失败


}
