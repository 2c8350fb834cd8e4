/*
 * Click event "live_pk_mvp_cancel" with no fields, so only the annotation's event name and flags
 * describe it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_mvp_cancel" ,realTime = false)
public class TrackLivePkMvpCancel implements ProguardKeep{


}
