/*
 * Visit event live_msg_guide_show carrying button_type, button_content, content and url; it pairs
 * with the guide click event and lacks live_id and live_uid.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_msg_guide_show", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveMsgGuideShow implements ProguardKeep {
    public String button_type = "";
    public String button_content = "";
    public String content = "";
    public String url = "";
}
