package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_batch_page" logged as a visit with no fields.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false
        , changeView = "follow_batch_page", announcementView = false)
public class TrackFollowBatchPage implements ProguardKeep {


}
