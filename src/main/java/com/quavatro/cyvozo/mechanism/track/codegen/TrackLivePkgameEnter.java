/*
 * Click event "live_pkgame_enter" with a single enter field, stored as a string that defaults to
 * empty rather than as a boolean.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pkgame_enter" ,realTime = false)
public class TrackLivePkgameEnter implements ProguardKeep{

    /** 是否进入 */
    public String enter = "";

}
