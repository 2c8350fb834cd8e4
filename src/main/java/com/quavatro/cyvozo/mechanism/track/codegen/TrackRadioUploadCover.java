package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Action event "radio_upload_cover" with no fields. Only the event name and flags are reported.
 */
@TrackEvent(
        changeView="radio_upload_cover",
        hostHeadVisible = LogType.Action,
        titleText = false,
        announcementView = false)
public class TrackRadioUploadCover implements ProguardKeep {

}
