/*
 * Click event city_tab_filter with no fields; the annotation alone names and classifies it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "city_tab_filter", realTime = false)
public class TrackCityTabFilter implements ProguardKeep {
	
	
}
