/*
 * Holds the share_qrcode_click event, a Click log with basic and realTime false, whose live_id and
 * live_uid strings both default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "share_qrcode_click", realTime = false)
public class TrackShareQrcodeClick implements ProguardKeep {
    public String live_id = "";    //直播间id
    public String live_uid = "";    //直播间uid
}
