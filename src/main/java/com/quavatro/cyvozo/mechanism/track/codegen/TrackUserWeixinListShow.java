package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 分析使用微信次数
 */

@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "user_weixin_list_show", announcementView = false)
public class TrackUserWeixinListShow implements ProguardKeep {
}
