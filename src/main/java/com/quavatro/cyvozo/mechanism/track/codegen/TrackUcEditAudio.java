package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人信息页音频编辑点击
 */

@TrackEvent(
        changeView = "uc_edit_audio",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcEditAudio implements ProguardKeep {


}
