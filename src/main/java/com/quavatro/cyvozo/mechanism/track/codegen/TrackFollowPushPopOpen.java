package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_push_pop_open" logged as a click with no fields.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false
        , changeView = "follow_push_pop_open", announcementView = false)
public class TrackFollowPushPopOpen implements ProguardKeep {


}
