/*
 * Describes the click event "live_music" with room type and room ID, each defaulting to an empty
 * string rather than null; realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_music" ,realTime = false)
public class TrackLiveMusic implements ProguardKeep{

    /** 直播间类型  */
    public String live_type = "";

    /** 直播间ID  */
    public String live_id = "";

}
