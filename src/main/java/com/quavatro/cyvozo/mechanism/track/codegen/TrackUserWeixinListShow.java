package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 分析使用微信次数
 */

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "user_weixin_list_show", realTime = false)
public class TrackUserWeixinListShow implements ProguardKeep {
}
