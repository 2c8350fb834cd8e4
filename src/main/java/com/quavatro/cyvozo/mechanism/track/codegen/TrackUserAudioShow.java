package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 优质原声曝光
 */

@TrackEvent(
        changeView = "user_audio_show",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackUserAudioShow implements ProguardKeep {

    /**
     * 操作对象 uid
     */
    public String obj_uid = "";


}
