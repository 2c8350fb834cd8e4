/*
 * Visit-type event "live_music_pcpage" with room type, room ID and a state string; each field
 * defaults to an empty string, and realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_music_pcpage" ,realTime = false)
public class TrackLiveMusicPcpage implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播id */
    public String live_id = "";

    /** 状态 */
    public String state = "";

}
