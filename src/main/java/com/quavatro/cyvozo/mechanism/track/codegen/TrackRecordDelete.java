/*
 * Marks the "record_delete" click event. No fields are declared, so the event carries no id of the
 * deleted item.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="record_delete",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRecordDelete implements ProguardKeep {

}
