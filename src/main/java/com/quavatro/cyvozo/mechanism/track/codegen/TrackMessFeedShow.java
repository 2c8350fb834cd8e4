package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信feed曝光
@TrackEvent(hostHeadVisible = LogType.Visit,titleText = false,changeView = "mess_feed_show",announcementView = true)
public class TrackMessFeedShow implements ProguardKeep {
}
