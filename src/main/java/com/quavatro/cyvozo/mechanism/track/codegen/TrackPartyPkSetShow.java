package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "party_pk_set_show" logged as LogType.Visit. host_id is a field separate from live_uid.
 */
@TrackEvent(changeView = "party_pk_set_show",
        hostHeadVisible = LogType.Visit,
        titleText = false,
        announcementView = true)
public class TrackPartyPkSetShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String host_id = "";
}
