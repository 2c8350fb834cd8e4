package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Has no live id fields; it carries the guide button data and the url.
 */
@TrackEvent(changeView = "live_msg_guide_click", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveMsgGuideClick implements ProguardKeep {
    public String button_type = "";
    public String button_content = "";
    public String content = "";
    public String url = "";
}
