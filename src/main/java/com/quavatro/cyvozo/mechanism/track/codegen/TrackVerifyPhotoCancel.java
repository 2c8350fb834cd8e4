/*
 * Declares verify_photo_cancel as a non-real-time Click event with no fields, the counterpart of
 * verify_photo.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "verify_photo_cancel", realTime = false)
public class TrackVerifyPhotoCancel implements ProguardKeep {
    //实名认证照片保存取消
}
