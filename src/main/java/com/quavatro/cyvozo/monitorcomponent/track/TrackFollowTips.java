package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击关注提示
 */
@TrackEvent(hostHeadVisible = LogType.Action,
        titleText = false,
        changeView = "follow_tips",
        announcementView = true)
public class TrackFollowTips implements ProguardKeep {

    /**
     * All fields are Strings and default to "".
     */
    public String duration = "";
    public String live_id = "";
    public String live_uid = "";
    public String action = "";
}
