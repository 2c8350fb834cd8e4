/*
 * Declares verify_back as a non-real-time Click event with no fields, so only its name and type
 * set it apart.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "verify_back", realTime = false)
public class TrackVerifyBack implements ProguardKeep {
    //实名认证点击返回
}
