/*
 * Marks the "radio_upload_cover" action event. The class has no fields, so only its annotation
 * settings describe the event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="radio_upload_cover",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRadioUploadCover implements ProguardKeep {

}
