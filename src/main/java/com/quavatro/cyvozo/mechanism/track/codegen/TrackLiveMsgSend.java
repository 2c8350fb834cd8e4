package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Carries only live_id, with no live_uid field.
 */
@TrackEvent(changeView = "live_msg_send", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveMsgSend implements ProguardKeep {
    public String live_id = "";
}
