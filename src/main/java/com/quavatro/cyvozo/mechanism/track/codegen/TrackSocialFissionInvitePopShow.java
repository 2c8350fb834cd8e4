package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户第一次点击 邀请新用户弹窗时上报
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_fission_invite_pop_show",realTime = true)
public class TrackSocialFissionInvitePopShow implements ProguardKeep {

}
