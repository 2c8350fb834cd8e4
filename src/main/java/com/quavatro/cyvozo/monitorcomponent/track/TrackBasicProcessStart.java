package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 进程自启动
 */
@TrackEvent(hostHeadVisible = LogType.Basic,
        titleText = true,
        changeView = "basic_process_start",
        announcementView = false)
public class TrackBasicProcessStart implements ProguardKeep {

    /**
     * Tracked event fields are Strings that default to "", so unset fields serialize as empty.
     */
    public String reason = "";
}
