package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 真人认证弹窗展示
 */

@TrackEvent(
        changeView = "true_man_pop_show",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = true)
public class TrackTrueManPopShow implements ProguardKeep {

    /**
     * 来源
     */
    public String source = "";


}
