package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * atom更新监控
 */
@TrackEvent(logType = LogType.Quality, basic = false, eventName = "basic_atom_update", realTime = false)
public class TrackBasicAtomUpdate implements ProguardKeep {

    // atom更新监控的日志格式(内部统计参数用)
    public String atom = "";

}
