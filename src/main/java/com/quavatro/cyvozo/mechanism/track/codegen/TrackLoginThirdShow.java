/*
 * Declares the non-basic login_third_show Visit event, not real-time, naming the third-party login
 * platform that was displayed.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位记录用户展示某个第三方登陆方式
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "login_third_show", realTime = false)
public class TrackLoginThirdShow implements ProguardKeep {
    public String platform = ""; //第三方登陆类型
}
