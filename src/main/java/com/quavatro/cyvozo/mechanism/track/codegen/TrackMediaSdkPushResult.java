package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(hostHeadVisible = LogType.Quality,titleText = true,changeView = "media_sdk_push_result",announcementView = false)
public class TrackMediaSdkPushResult implements ProguardKeep {
    /**
     * Both fields start as empty strings, so an event sent before assignment carries empty values
     * rather than null.
     */
    public String key = "";
    public String value = "";
}
