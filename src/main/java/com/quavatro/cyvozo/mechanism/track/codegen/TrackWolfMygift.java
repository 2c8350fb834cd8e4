package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is a Visit event with no fields.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "wolf_mygift", announcementView = false)
public class TrackWolfMygift implements ProguardKeep {
    //我的礼物
}
