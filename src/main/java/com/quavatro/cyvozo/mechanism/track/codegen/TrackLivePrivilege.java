/*
 * Click event "live_privilege" with an empty body, so instances carry no fields and the annotation
 * alone identifies it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_privilege" ,realTime = false)
public class TrackLivePrivilege implements ProguardKeep{

}
