package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位预览页面的访问、触发的主播
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "login_preview_show", announcementView = false)
public class TrackLoginPreviewShow implements ProguardKeep {
}
