package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位冷静期弹窗点击
@TrackEvent(logType = LogType.Click, basic = false, eventName = "match_cd_pop_click", realTime = true)
public class TrackMatchCdPopClick implements ProguardKeep {

}
