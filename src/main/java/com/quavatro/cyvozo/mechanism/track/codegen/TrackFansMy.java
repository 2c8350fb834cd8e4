package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计个人页面点击我的粉丝团--->
 */
@TrackEvent(eventName = "fans_my", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansMy implements ProguardKeep {

}
