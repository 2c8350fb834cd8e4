/*
 * Declares the tracking event "feed_tab_diversion" as a Click log with basic and realTime false
 * and no payload fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "feed_tab_diversion", realTime = false)
public class TrackFeedTabDiversion implements ProguardKeep {


}
