/*
 * Declares the non-basic login_visitor_result Action event, not real-time; an errcode left empty
 * reports success, and visitor_uid holds the guest account id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位返回游客登录结果
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_visitor_result", realTime = false)
public class TrackLoginVisitorResult implements ProguardKeep {
    public String errcode = ""; //错误码（空为成功）
    public String errmsg = ""; //错误信息
    public String visitor_uid = ""; //游客uid
}
