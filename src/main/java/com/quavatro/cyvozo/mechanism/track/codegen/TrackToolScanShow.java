package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 工具扫一扫曝光上报
 */

@TrackEvent(
        eventName = "tool_scan_show",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackToolScanShow implements ProguardKeep {


}
