package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 工具扫一扫曝光上报
 */

@TrackEvent(
        changeView = "tool_scan_show",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackToolScanShow implements ProguardKeep {


}
