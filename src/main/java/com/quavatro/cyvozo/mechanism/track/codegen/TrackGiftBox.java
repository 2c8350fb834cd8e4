/*
 * Holds the gift_box click event, which is flagged realTime unlike most gift events here; its four
 * string fields read as empty, not null, until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 礼物盒子事件
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_box", realTime = true)
public class TrackGiftBox implements ProguardKeep {
    public String obj_id = "";//被操作对象ID(贡献榜人)
    public String obj_uid = "";//被操作用户ID(主播)
    public String enter = "";//入口名称
    public String buz_id = "";//业务类型(固定)
}
