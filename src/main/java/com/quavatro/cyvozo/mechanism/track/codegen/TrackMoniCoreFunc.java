package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_core_func; the debug flag is a string, so empty means unset.
 */
@TrackEvent(hostHeadVisible = LogType.Quality, titleText = false, changeView = "moni_core_func", announcementView = false)
public class TrackMoniCoreFunc implements ProguardKeep {
    public String debug = ""; //非必填 是否debug 环境
}
