/*
 * Declares user_weixin_show as a non-real-time Visit event carrying a status code and a target
 * user id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "user_weixin_show", realTime = false)
public class TrackUserWeixinShow implements ProguardKeep {
    //用户详情微信展示

    /**
     * status 0:付费 1 自动愿意 2 需要付费
     */
    public String status = "";
    /**
     * Both fields start as an empty string rather than null.
     */
    public String obj_uid = "";
}
