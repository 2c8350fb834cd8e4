package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信feed曝光
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_feed_show",realTime = true)
public class TrackMessFeedShow implements ProguardKeep {
}
