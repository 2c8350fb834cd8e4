package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_music_finish" is a Click type; make_stage, source and song_id all start as empty
 * strings.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "feed_music_finish", announcementView = false)
public class TrackFeedMusicFinish implements ProguardKeep {
    public String make_stage = "";
    public String source = "";
    public String song_id = "";
}
