/*
 * Click event live_msg_guide_click with no room ids, only button_type, button_content, content and
 * url strings, the same four as the guide show event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_msg_guide_click", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMsgGuideClick implements ProguardKeep {
    public String button_type = "";
    public String button_content = "";
    public String content = "";
    public String url = "";
}
