/*
 * Click event "live_pkgame_his" that declares no fields, so the annotation alone names it and sets
 * its flags.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pkgame_his" ,realTime = false)
public class TrackLivePkgameHis implements ProguardKeep{


}
