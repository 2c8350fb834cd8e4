package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户送礼动画
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_icon_user", realTime = false)
public class TrackGiftIconUser implements ProguardKeep{

}
