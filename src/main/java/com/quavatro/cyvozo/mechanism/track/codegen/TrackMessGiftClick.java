/*
 * Click event mess_gift_click recording the ID of the gift tapped.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  礼物点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_gift_click",realTime = false)
public class TrackMessGiftClick implements ProguardKeep {
    /**
     * Empty string until the caller sets it.
     */
    public String gift_id = "";// 点击礼物的ID
}
