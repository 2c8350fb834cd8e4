package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 分析使用微信次数
 */

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "user_wechat_show", realTime = true)
public class TrackUserWechatShow implements ProguardKeep {

    /**
     * 展示的用户uid
     */
    public String obj_uid = "";
}
