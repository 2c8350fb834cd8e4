package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event for "live_pk_revenge". It carries only the room ID, which defaults to an empty string.
 */
@TrackEvent(hostHeadVisible = LogType.Click ,titleText = false ,changeView = "live_pk_revenge" ,announcementView = false)
public class TrackLivePkRevenge implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

}
