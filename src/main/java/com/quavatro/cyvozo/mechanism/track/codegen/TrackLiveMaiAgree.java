package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * apply_uid names the applicant, and this event has no live_uid field.
 */
@TrackEvent(changeView = "live_mai_agree", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveMaiAgree implements ProguardKeep {
    public String live_id = "";
    public String type = "";
    public String apply_uid = "";
}
