package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit type event for the invite view, with no extra keys beyond the live id and live uid.
 */
@TrackEvent(changeView = "live_invite_show", hostHeadVisible = LogType.Visit, titleText = false, announcementView = false)
public class TrackLiveInviteShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
