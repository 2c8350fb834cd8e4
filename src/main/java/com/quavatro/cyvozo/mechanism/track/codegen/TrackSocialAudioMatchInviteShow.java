/*
 * Shares the exact field set of the invite click event, obj_uid and source, but logs
 * social_audio_match_invite_show as Visit, with realTime true and basic false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_audio_match_invite_show", realTime = true)
public class TrackSocialAudioMatchInviteShow implements ProguardKeep {

    /**
     * 对方用户id
     */
    public String obj_uid = "";

    /**
     * 1、"icon" - icon进入个人主页
     * 2、"invite" - 邀请卡片
     */
    public String source = "";
}
