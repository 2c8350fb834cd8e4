package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Visit under "user_pofile_shop". That spelling is the event key as written, so
 * it must match exactly.
 */
@TrackEvent(
        hostHeadVisible = LogType.Visit,
        titleText = false,
        changeView = "user_pofile_shop",
        announcementView = false
)
public class TrackUserPofileShop implements ProguardKeep {
    public String obj_uid = "";
    
}
