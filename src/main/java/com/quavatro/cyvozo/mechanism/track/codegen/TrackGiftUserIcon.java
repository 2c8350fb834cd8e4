package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户送礼收益
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "gift_user_icon", announcementView = false)
public class TrackGiftUserIcon implements ProguardKeep {

}
