/*
 * Declares verify_submit as a non-real-time Click event carrying no fields, like the other verify
 * clicks.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "verify_submit", realTime = false)
public class TrackVerifySubmit implements ProguardKeep {
    //实名认证提交信息
}
