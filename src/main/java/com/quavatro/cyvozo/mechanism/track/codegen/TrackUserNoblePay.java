package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_noble_pay". The button field defaults to the empty string.
 */
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "user_noble_pay",
        announcementView = false
)
public class TrackUserNoblePay implements ProguardKeep {
    public String button = "";
    
}
