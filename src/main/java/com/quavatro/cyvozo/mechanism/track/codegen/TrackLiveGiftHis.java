package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This carries obj_id instead of live_id, and it stays "" when unset.
 */
@TrackEvent(announcementView = false, changeView = "live_gift_his", hostHeadVisible = LogType.Visit, titleText = false)
public class TrackLiveGiftHis implements ProguardKeep {
    public String obj_id = "";
}
