package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 *
 * 1、设置"语音点唱"开关，并且开播。 - open - 点唱开关是关闭的，
 */
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "social_play_invite_show",realTime = true)
public class TrackSocialPlayInviteShow implements ProguardKeep {

    /**
     * 来源，上报   “open” - 点唱开关是关闭的，
     */
    public String source = "";
}
