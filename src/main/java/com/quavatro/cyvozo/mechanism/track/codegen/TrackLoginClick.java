/*
 * Declares the basic login_click event, logged as an Action rather than a Click, carrying the
 * chosen third-party platform and the page area tapped.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位记录用户点击某个第三方登陆方式登陆
@TrackEvent(logType = LogType.Action, basic = true, eventName = "login_click", realTime = false)
public class TrackLoginClick implements ProguardKeep {
    public String platform = ""; //第三方登陆类型
    public String page = ""; //入口，用于区分同一页面不同区域的点击
}
