/*
 * Records gift_small_send, a Click event not flagged realTime, with the same six empty-string
 * fields as gift_big_send and gift_box_click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 一键回赠
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_small_send", realTime = false)
public class TrackGiftSmallSend implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String token = "";
    public String gift_id = "";
    public String page = "";
    public String pos = "";

}
