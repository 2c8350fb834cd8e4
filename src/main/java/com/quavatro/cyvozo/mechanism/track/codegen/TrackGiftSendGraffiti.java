/*
 * Reports gift_send_graffiti in realTime: one room plus a list of Info entries, each giving a
 * gift, its count, page and slot as strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_send_graffiti", realTime = true)
public class TrackGiftSendGraffiti implements ProguardKeep {
    public String live_id = "";//直播ID
    public String live_uid = "";//主播UID
    /**
     * Null until assigned, unlike the empty-string fields above.
     */
    public List<Info> infos = null;

    public static class Info implements ProguardKeep {
        public String gift_id = "";//礼物ID
        public String num = "";//礼物数量
        public String page = "";//礼物所在页，从第一页为page 1
        public String pos = "";//礼物所在页位置，左上角为0开始，从左至右自加。

    }
}
