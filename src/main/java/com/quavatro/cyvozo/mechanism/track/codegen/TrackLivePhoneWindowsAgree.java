/*
 * Click event "live_phone_windows_agree", flagged realTime true, with room ID and anchor UID
 * stored as strings that default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_phone_windows_agree" ,realTime = true)
public class TrackLivePhoneWindowsAgree implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

}
