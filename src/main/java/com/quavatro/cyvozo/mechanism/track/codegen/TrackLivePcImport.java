package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit-type event for "live_pc_import". Both the live type and the live ID default to empty
 * strings.
 */
@TrackEvent(hostHeadVisible = LogType.Visit ,titleText = false ,changeView = "live_pc_import" ,announcementView = false)
public class TrackLivePcImport implements ProguardKeep{

    /** 直播间类型 */
    public String live_type = "";

    /** 直播id */
    public String live_id = "";

}
