package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 核心功能
 */
@TrackEvent(hostHeadVisible = LogType.Quality,
        titleText = false,
        changeView = "moni_core_func",
        announcementView = false)
public class TrackMoniCoreFunc implements ProguardKeep {
    /**
     * Defaults to an empty string.
     */
    public String debug = "";
}
