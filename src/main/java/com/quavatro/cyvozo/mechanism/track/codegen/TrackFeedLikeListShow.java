package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_like_list_show" is a Visit type, with realTime true but basic false;
 * both fields start empty.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "feed_like_list_show", realTime = true)
public class TrackFeedLikeListShow implements ProguardKeep {
    public String feed_id = "";
    public String obj_uid = "";
}
