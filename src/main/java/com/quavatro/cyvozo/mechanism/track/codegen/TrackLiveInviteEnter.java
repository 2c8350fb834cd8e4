package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event carrying only the live id and the live uid.
 */
@TrackEvent(changeView = "live_invite_enter", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveInviteEnter implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
