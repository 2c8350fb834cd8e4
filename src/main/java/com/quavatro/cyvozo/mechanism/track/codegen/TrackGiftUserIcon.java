package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户送礼收益
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_user_icon", realTime = false)
public class TrackGiftUserIcon implements ProguardKeep {

}
