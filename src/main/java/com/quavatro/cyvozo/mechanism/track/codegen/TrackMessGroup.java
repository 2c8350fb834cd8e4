/*
 * Click event mess_group with three optional string fields; each starts as an empty string, so an
 * unset value is never null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_group", realTime = false)
public class TrackMessGroup implements ProguardKeep {
    public String uid_list = ""; // 非必填 uid 列表
    public String tab = ""; // 非必填 标签
    public String live_id = ""; // 非必填 真实id
}
