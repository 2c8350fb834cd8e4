package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "near_user_refresh" logged as LogType.Action; it has no fields, so the event name is the
 * only payload.
 */
@TrackEvent(changeView = "near_user_refresh",
        hostHeadVisible = LogType.Action,
        titleText = false,
        announcementView = false)
public class TrackNearUserRefresh implements ProguardKeep {
}
