/*
 * Declares verify_show as a field-less Visit event, unlike the other verify events, which are all
 * typed Click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "verify_show", realTime = false)
public class TrackVerifyShow implements ProguardKeep {
    //实名认证页面显示
}
