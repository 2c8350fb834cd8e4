/*
 * Click event "live_music_play" with room type, room ID, song name, source and a duration in
 * seconds; the duration is held as a string, like every other field, and defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_music_play" ,realTime = false)
public class TrackLiveMusicPlay implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播id */
    public String live_id = "";

    /** 歌名 */
    public String song_name = "";

    /** 来源  */
    public String source = "";

    /** 时长，单位:秒 */
    public String duration_s = "";

}
