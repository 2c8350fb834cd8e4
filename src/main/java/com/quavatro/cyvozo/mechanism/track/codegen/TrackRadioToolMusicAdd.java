/*
 * Carries the "radio_tool_music_add" click event, with only the live id. An unset id stays the
 * empty string rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="radio_tool_music_add",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRadioToolMusicAdd implements ProguardKeep {

    /**
    直播id
    */
    public String live_id = "";
}
