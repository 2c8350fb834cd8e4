package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 *
 * 1、设置"语音点唱"开关，并且开播 - set - 用户设置点唱开关。“true” - 打开 “false” - 没有打开
 */
@TrackEvent(logType = LogType.Click,basic = false,eventName = "social_play_invite_click",realTime = true)
public class TrackSocialPlayInviteClick implements ProguardKeep {
    /**
     * 来源，上报 onSetting - 用户设置点唱开关
     */
    public String source = "";
}
