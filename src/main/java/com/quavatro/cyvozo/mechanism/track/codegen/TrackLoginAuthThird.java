/*
 * Declares the basic login_auth_third Action event for a third-party auth attempt; because errcode
 * defaults to empty, an event sent without setting it reports success.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位第三方认证
@TrackEvent(logType = LogType.Action, basic = true, eventName = "login_auth_third", realTime = false)
public class TrackLoginAuthThird implements ProguardKeep {
    public String platform = ""; //第三方登陆类型
    public String errcode = ""; //错误码（空为成功）
    public String errmsg = ""; //错误信息
    public String enter = ""; //入口，用于区分不同的登陆页面
}
