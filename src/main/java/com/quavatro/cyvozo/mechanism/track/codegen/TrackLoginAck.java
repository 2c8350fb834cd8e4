/*
 * Declares the login_ack Action event, non-basic and not real-time, logging a session switch with
 * both session values and a request-type field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位应答失败切换服务器，主动记录用户的登录和退出
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_ack", realTime = false)
public class TrackLoginAck implements ProguardKeep {
    public String old_session = ""; //当前session
    public String next_session = ""; //下个失败切换到的session，为空表示没有下个session了
    public String tp = ""; //tcp请求类型，不需要手动传
}
