/*
 * Declares the basic login_auth_phone Action event, not real-time; because errcode defaults to
 * empty, which reads as success, leaving it unset reports success.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位phone_token认证
@TrackEvent(logType = LogType.Action, basic = true, eventName = "login_auth_phone", realTime = false)
public class TrackLoginAuthPhone implements ProguardKeep {
    public String errcode = ""; //错误码（空为成功）
    public String errmsg = ""; //错误信息
    public String enter = ""; //用于区分各个入口
}
