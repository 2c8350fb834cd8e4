/*
 * Declares verify_photo as a non-real-time Click event without fields, matching
 * verify_photo_cancel in shape.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "verify_photo", realTime = false)
public class TrackVerifyPhoto implements ProguardKeep {
    //实名认证照片保存
}
