/*
 * Action event follow_tips, the one payload in this package flagged real-time. Its four fields are
 * strings that start empty, so an unset field holds "" rather than null.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击关注提示
 */
@TrackEvent(logType = LogType.Action,
        basic = false,
        eventName = "follow_tips",
        realTime = true)
public class TrackFollowTips implements ProguardKeep {

    public String duration = "";
    public String live_id = "";
    public String live_uid = "";
    public String action = "";
}
