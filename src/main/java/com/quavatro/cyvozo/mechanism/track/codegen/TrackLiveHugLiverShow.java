package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit type counterpart of the hug liver clicks, with announcementView still set true.
 */
@TrackEvent(changeView = "live_hug_liver_show", hostHeadVisible = LogType.Visit, titleText = false, announcementView = true)
public class TrackLiveHugLiverShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
