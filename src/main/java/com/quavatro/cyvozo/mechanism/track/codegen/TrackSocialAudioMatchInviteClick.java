/*
 * Logs social_audio_match_invite_click as a Click with realTime true, carrying the other user's
 * obj_uid and a source string; both fields start empty instead of null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_audio_match_invite_click", realTime = true)
public class TrackSocialAudioMatchInviteClick implements ProguardKeep {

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
