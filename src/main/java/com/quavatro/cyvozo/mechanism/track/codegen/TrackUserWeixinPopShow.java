package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This uses LogType.Visit with realTime false, whereas TrackUserWechatPayPopShow sets it
 * to true.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "user_weixin_pop_show", realTime = false)

public class TrackUserWeixinPopShow implements ProguardKeep {

    //微信弹开详情

    public String obj_uid = "";
}
