/*
 * Holds the gift_fast click event with room ids, gift_id and a status flag, all strings that start
 * empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_fast", realTime = false)
public class TrackGiftFast implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String gift_id = "";
    /**
     * Kept as text, so set "1" or "0", not an int or boolean.
     */
    public String status = "";//0 失败 1成功



}
