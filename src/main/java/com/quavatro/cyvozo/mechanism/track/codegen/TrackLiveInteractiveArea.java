package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit type event whose action string tells which interaction in the area occurred.
 */
@TrackEvent(changeView = "live_interactive_area", hostHeadVisible = LogType.Visit, titleText = false, announcementView = false)
public class TrackLiveInteractiveArea implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String action = "";
}
