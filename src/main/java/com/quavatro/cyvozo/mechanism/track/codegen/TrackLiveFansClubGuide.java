package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This uses LogType.Visit and carries only live_id and live_uid, both defaulting to "".
 */
@TrackEvent(announcementView = false, changeView = "live_fans_club_guide", hostHeadVisible = LogType.Visit, titleText = false)
public class TrackLiveFansClubGuide implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
