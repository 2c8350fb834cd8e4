/*
 * Payload for the click event "live_music_add": room type, room ID and a source position, all
 * empty strings until a caller assigns them; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_music_add" ,realTime = false)
public class TrackLiveMusicAdd implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播间ID */
    public String live_id = "";

    /** 来源 */
    public String pos = "";

}
