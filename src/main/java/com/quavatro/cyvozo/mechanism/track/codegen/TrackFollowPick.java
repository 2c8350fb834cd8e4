package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_pick" logged as a visit with no fields.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false
        , changeView = "follow_pick", announcementView = false)
public class TrackFollowPick implements ProguardKeep {


}
