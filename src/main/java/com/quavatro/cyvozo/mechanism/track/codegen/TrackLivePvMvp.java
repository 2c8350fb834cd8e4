/*
 * Visit-type event "live_pv_mvp" that declares no fields, so its identity and flags come only from
 * the annotation.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pv_mvp" ,realTime = false)
public class TrackLivePvMvp implements ProguardKeep{


}
