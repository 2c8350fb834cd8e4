/*
 * Records the "radio_tool_music_mode" click event: the live id plus the play mode as text, so
 * looping is "1" and single-track play is "2".
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="radio_tool_music_mode",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRadioToolMusicMode implements ProguardKeep {

    /**
    直播id
    */
    public String live_id = "";

    /**
    1-循环播放 2-单曲播放
    */
    public String mode = "";
}
