/*
 * Describes gift_box_click as an Action log rather than a Click, with the same six empty-string
 * fields as gift_big_send and gift_small_send.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 礼物盒子用户点击
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_box_click", realTime = false)
public class TrackGiftBoxClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String token = "";
    public String gift_id = "";
    public String page = "";
    public String pos = "";

}
