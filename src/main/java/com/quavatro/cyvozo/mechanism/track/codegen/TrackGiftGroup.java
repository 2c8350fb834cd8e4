/*
 * Records the gift_group click with a comma-joined uid_list, a tab code and live_id, all kept as
 * plain strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 群发礼物
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_group", realTime = false)
public class TrackGiftGroup implements ProguardKeep{
    public String uid_list = "";//群发对象UID集合，多个UID用逗号隔开
    public String tab = "";     //tab名称1、热门2、群发礼物3、动效4、其他
    public String live_id = "";                     //直播ID
}
