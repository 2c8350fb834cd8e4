/*
 * Records gift_group_send with the same uid_list and tab strings as gift_group, but with gift_id
 * in place of live_id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 群发发送
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_group_send", realTime = false)
public class TrackGiftGroupSend implements ProguardKeep{
    public String uid_list = "";               //群发对象UID集合，多个UID用逗号隔开
    /**
     * Tab codes are stored as text, e.g. "2" rather than the int 2.
     */
    public String tab = "";                   //tab名称1、热门2、群发礼物3、动效4、其他
    public String gift_id = "";                   //礼物ID
}
