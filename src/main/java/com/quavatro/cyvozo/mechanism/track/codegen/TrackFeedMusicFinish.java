/*
 * Payload for the Click event "feed_music_finish", neither basic nor real-time; its three fields,
 * make_stage, source and song_id, start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_music_finish", realTime = false)
public class TrackFeedMusicFinish implements ProguardKeep {
    public String make_stage = "";
    public String source = "";
    public String song_id = "";
}
