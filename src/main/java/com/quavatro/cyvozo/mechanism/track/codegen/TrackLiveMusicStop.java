/*
 * Click event "live_music_stop" with room type, room ID and song name, each defaulting to an empty
 * string; realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_music_stop" ,realTime = false)
public class TrackLiveMusicStop implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播id */
    public String live_id = "";

    /** 歌名 */
    public String song_name = "";

}
