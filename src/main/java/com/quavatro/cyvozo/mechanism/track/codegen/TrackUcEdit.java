package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心编辑页曝光
 */

@TrackEvent(
        changeView = "uc_edit",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackUcEdit implements ProguardKeep {

    /**
     * 进入方式
     */
    public String enter = "";


}
