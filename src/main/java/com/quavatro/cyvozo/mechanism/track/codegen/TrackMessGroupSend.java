/*
 * Click event mess_group_send; it repeats uid_list and tab from mess_group but has no live_id
 * field, and both strings default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_group_send", realTime = false)
public class TrackMessGroupSend implements ProguardKeep {
    public String uid_list = ""; // 非必填 uid 列表
    public String tab = "";// 非必填 标签
}
