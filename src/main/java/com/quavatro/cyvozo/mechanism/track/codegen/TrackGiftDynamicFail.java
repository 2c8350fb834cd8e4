/*
 * Reports gift_dynamic_fail as a realTime Visit event carrying gift_id, resources_id and reason,
 * all strings defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 动效礼物无法显示
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gift_dynamic_fail", realTime = true)
public class TrackGiftDynamicFail implements ProguardKeep {
    public String gift_id = "";//礼物ID
    public String resources_id = "";//礼物动效资源ID
    public String reason = "";//无法显示原因，枚举值
}
