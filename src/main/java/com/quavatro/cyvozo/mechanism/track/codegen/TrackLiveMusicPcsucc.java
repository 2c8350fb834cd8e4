/*
 * Visit-type event "live_music_pcsucc" recording room type, room ID and song name, each an empty
 * string unless set; realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_music_pcsucc" ,realTime = false)
public class TrackLiveMusicPcsucc implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播id */
    public String live_id = "";

    /** 歌曲名  */
    public String song_name = "";

}
