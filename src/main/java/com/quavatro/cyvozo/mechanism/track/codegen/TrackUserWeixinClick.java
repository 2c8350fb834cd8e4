/*
 * Declares user_weixin_click as a non-real-time Click event carrying a payment status code and a
 * target user id, both as strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "user_weixin_click", realTime = false)
public class TrackUserWeixinClick implements ProguardKeep {
    /**
     * status 0:付费 ato: 自动愿意 非付费
     */
    public String status = "";
    /**
     * Stays an empty string when unset.
     */
    public String obj_uid = "";       //目标用户
}
