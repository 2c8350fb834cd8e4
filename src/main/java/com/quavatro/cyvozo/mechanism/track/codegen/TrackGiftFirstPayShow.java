/*
 * Reports gift_first_pay_show as a Visit event with live_id, live_uid and a source string; unlike
 * the click event it has no url.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 显示首充礼物
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gift_first_pay_show", realTime = false)
public class TrackGiftFirstPayShow implements ProguardKeep {
    public String live_id = "";//直播ID
    public String live_uid = "";//主播UID
    public String source = "";//服务器结果，首次总是1
}
