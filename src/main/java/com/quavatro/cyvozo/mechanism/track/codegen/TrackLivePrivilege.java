package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event for "live_privilege". It declares no fields, so it sends no parameters.
 */
@TrackEvent(hostHeadVisible = LogType.Click ,titleText = false ,changeView = "live_privilege" ,announcementView = false)
public class TrackLivePrivilege implements ProguardKeep{

}
