package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "ktv_song_list",
        realTime = false
)
public class TrackKtvSongList implements ProguardKeep {

    /**
     * Starts empty, so the event reports an empty list value when the caller sets nothing.
     */
    public String list = "";

    // 点歌单号
    public String play_id = "";

}
