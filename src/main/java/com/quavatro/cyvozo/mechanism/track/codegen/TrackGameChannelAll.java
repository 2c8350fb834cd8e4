package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "game_channel_all" logged as a click, carrying target.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false
        , changeView = "game_channel_all", announcementView = false)
public class TrackGameChannelAll implements ProguardKeep {

    public String target = "";

}
