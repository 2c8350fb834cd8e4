package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event mess_say_hi_click; msg_text defaults to empty, so an unset greeting is logged blank.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "mess_say_hi_click", announcementView = false)
public class TrackMessSayHiClick implements ProguardKeep {
    public String msg_text = "";// 非必填 打招呼的文案
}
