/*
 * Declares the event "feed_voice_play" as an Action with basic and realTime false, carrying the
 * feed ids, an enter value and two durations as Strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "feed_voice_play", realTime = false)
public class TrackFeedVoicePlay implements ProguardKeep {

    public String feed_id = "";
    public String feed_uid = "";

    public String enter = "";
    /**
     * Both millisecond durations are text, so the caller formats the numbers.
     */
    public String play_duration_ms = "";
    public String duration_ms = "";


}
