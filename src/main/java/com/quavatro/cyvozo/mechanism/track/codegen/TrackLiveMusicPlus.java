/*
 * Click event "live_music_plus" carrying room type, room ID, page source and song name; all four
 * fields are strings that start empty, and realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_music_plus" ,realTime = false)
public class TrackLiveMusicPlus implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播id */
    public String live_id = "";

    /** 页面来源 */
    public String source = "";

    /** 歌名 */
    public String song_name = "";

}
