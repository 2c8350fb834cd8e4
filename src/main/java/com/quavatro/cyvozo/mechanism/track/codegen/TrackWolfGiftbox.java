/*
 * Declares wolf_giftbox as a non-real-time Click event whose enter field holds a numeric code as a
 * string, for example "2".
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_giftbox", realTime = false)
public class TrackWolfGiftbox implements ProguardKeep {
    // 狼人杀礼物点击
    public String enter = ""; //tip 1 礼物提示 2 礼物列表头 3 礼物列表尾
}
