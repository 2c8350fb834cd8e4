/*
 * Describes gift_send, flagged realTime unlike most gift events here, carrying gift, version,
 * room, token, panel page and slot, and buz_id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 送礼物上报
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_send", realTime = true)
public class TrackGiftSend implements ProguardKeep {
    public String gift_id = ""; //礼物ID
    public String gift_version = "";//礼物版本号
    public String enter = "";//入口名，总是chat 打字点送礼物
    public String live_id = "";//直播ID
    public String live_uid = "";//主播uid
    public String token = "";//唯一标识
    public String page = "";//礼物所在页，如第一页为page 1
    /**
     * For example, the third slot on the first page is page "1", pos "2".
     */
    public String pos = "";//礼物所在页位置，从左上角0开始按从左至右自加
    public String buz_id = "";//订单业务类型
}
