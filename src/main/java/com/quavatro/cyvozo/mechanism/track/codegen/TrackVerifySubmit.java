package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * It has no fields, so the submit is recorded without any of the entered verification data.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "verify_submit", announcementView = false)
public class TrackVerifySubmit implements ProguardKeep {
    //实名认证提交信息
}
