package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 曝光主页守护模块
 */

@TrackEvent(
        changeView = "uc_guard_page",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackUcGuardPage implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
