package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        hostHeadVisible = LogType.Visit,
        titleText = false,
        changeView = "ktv_home",
        announcementView = false
)
public class TrackKtvHome implements ProguardKeep {

    // 入口
    public String enter = "";

}
