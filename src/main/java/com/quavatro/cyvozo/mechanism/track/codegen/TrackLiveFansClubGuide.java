/*
 * Payload for the live_fans_club_guide visit event, neither real-time nor basic; live_id and
 * live_uid start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_fans_club_guide", logType = LogType.Visit, basic = false)
public class TrackLiveFansClubGuide implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
