/*
 * Click event "live_poke_click", flagged realTime true, with room ID, anchor UID, the user ID and
 * a type field for poking back; every field starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_poke_click" ,realTime = true)
public class TrackLivePokeClick implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

    /** 用户ID */
    public String uid = "";

    /** 戳回 */
    public String type = "";

}
