/*
 * Declares user_weixin_unlock as a non-real-time Click event whose only payload is the target user
 * id, which starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "user_weixin_unlock", realTime = false)
public class TrackUserWeixinUnlock implements ProguardKeep {
    //微信解锁用户详情

    public String obj_uid = "";
}
