/*
 * Click event "live_poke_back_click", flagged realTime true, with room ID, anchor UID and the
 * poked-back target held in type; every field starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_poke_back_click" ,realTime = true)
public class TrackLivePokeBackClick implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

    /** 戳回的对象 */
    public String type = "";

}
