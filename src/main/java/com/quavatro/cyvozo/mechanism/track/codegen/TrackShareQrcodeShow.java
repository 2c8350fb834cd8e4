/*
 * Unlike the QR code click events beside it, share_qrcode_show logs as Visit; it keeps basic and
 * realTime false and holds live_id, live_uid and share_uid.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "share_qrcode_show", realTime = false)
public class TrackShareQrcodeShow implements ProguardKeep {
    public String live_id = "";    //直播间id
    public String live_uid = "";    //直播间uid
    public String share_uid = "";    //分享人（主播）uid
}
