package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event for "live_res_click". It declares no fields, so it sends no parameters.
 */
@TrackEvent(hostHeadVisible = LogType.Click ,titleText = false ,changeView = "live_res_click" ,announcementView = false)
public class TrackLiveResClick implements ProguardKeep{


}
