package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 页面卡顿
 */
@TrackEvent(hostHeadVisible = LogType.Quality,
        titleText = true,
        changeView = "moni_buff",
        announcementView = false)
public class TrackMoniBuff implements ProguardKeep {

    /**
     * Page name and the intervals measured for it.
     */
    public String page = "";
    public String intervals = "";
}
