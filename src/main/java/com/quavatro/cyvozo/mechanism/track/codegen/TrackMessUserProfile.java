/*
 * Click event mess_user_profile with no fields, so the event carries nothing beyond what its
 * annotation fixes.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_user_profile", realTime = false)
public class TrackMessUserProfile implements ProguardKeep {
}
