/*
 * Declares the basic login_result Action event, not real-time. An errcode left at its empty
 * default means success, and is_new carries "0" or "1" only in that case.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位登陆结果返回
@TrackEvent(logType = LogType.Action, basic = true, eventName = "login_result", realTime = false)
public class TrackLoginResult implements ProguardKeep {
    public String platform = ""; //第三方登陆类型
    public String errcode = ""; //错误码（空为成功）
    public String errmsg = ""; //错误信息
    public String is_new = ""; //是否新用户，只有成功时才有（0表示老用户，1表示新用户）
    public String enter = ""; //登陆结果来源
    public String group = ""; //组别
}
