package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户第一次点击 邀请新用户弹窗时上报
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "social_fission_invite_pop_show",announcementView = true)
public class TrackSocialFissionInvitePopShow implements ProguardKeep {

}
