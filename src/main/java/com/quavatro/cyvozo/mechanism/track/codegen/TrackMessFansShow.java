package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  粉丝团曝光
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_fans_show",realTime = false)
public class TrackMessFansShow implements ProguardKeep {
}
