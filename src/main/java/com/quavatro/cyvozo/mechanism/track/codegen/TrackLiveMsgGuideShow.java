package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit counterpart with the same four fields as the guide click event.
 */
@TrackEvent(changeView = "live_msg_guide_show", hostHeadVisible = LogType.Visit, titleText = false, announcementView = false)
public class TrackLiveMsgGuideShow implements ProguardKeep {
    public String button_type = "";
    public String button_content = "";
    public String content = "";
    public String url = "";
}
