/*
 * Carries the share_qrcode_jum click event, basic and realTime false, with live_id, live_uid,
 * share_uid and aciton as strings that each start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "share_qrcode_jum", realTime = false)
public class TrackShareQrcodeJum implements ProguardKeep {
    public String live_id = "";    //直播间id
    public String live_uid = "";    //直播间uid
    public String share_uid = "";    //分享人（主播）uid
    public String aciton = "";    //follow-关注
}
