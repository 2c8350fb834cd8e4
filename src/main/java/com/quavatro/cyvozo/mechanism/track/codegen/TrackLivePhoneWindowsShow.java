/*
 * Visit-type event "live_phone_windows_show", flagged realTime true, recording room ID, anchor
 * UID, a system type and a source; every field starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_phone_windows_show" ,realTime = true)
public class TrackLivePhoneWindowsShow implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

    /** 系统类型 */
    public String type = "";

    /** 来源 */
    public String source = "";

}
