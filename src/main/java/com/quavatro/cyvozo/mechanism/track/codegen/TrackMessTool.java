/*
 * Click event mess_tool; its single tool field holds an emoji, a gift id or a gift name, and
 * numeric ids are stored as text too.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_tool", realTime = false)
public class TrackMessTool implements ProguardKeep {
    public String tool = ""; //非必填  表情 / gift_id / 礼物名称 (数字和中文)
}
