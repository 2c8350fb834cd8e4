package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  粉丝团曝光
@TrackEvent(hostHeadVisible = LogType.Visit,titleText = false,changeView = "mess_fans_show",announcementView = false)
public class TrackMessFansShow implements ProguardKeep {
}
