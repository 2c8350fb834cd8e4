/*
 * Click event mess_last_login_hide with no fields; its eventName string is the only thing that
 * tells it apart from mess_last_login.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_last_login_hide", realTime = false)
public class TrackMessLastLoginHide implements ProguardKeep {
}
