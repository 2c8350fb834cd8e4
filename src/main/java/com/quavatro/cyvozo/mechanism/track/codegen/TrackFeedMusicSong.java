/*
 * Payload for the Click event "feed_music_song", neither basic nor real-time; its four fields,
 * make_stage, source, song_id and act, start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_music_song", realTime = false)
public class TrackFeedMusicSong implements ProguardKeep {
    public String make_stage = "";
    public String source = "";
    public String song_id = "";
    public String act = "";
}
