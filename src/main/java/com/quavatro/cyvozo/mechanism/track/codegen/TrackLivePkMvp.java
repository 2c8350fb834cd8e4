package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit-type event for "live_pk_mvp". The room ID and host UID both default to empty strings.
 */
@TrackEvent(hostHeadVisible = LogType.Visit ,titleText = false ,changeView = "live_pk_mvp" ,announcementView = false)
public class TrackLivePkMvp implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

}
