package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位预览页面的访问、触发的主播
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "login_preview_show", realTime = false)
public class TrackLoginPreviewShow implements ProguardKeep {
}
