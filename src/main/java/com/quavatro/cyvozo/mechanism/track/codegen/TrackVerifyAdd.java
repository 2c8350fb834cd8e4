/*
 * Declares verify_add as a non-real-time Click event that carries no fields of its own.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "verify_add", realTime = false)
public class TrackVerifyAdd implements ProguardKeep {
    //实名认证点击添加身份证照
}
