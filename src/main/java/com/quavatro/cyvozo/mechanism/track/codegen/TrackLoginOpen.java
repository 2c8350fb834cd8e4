/*
 * Declares the basic login_open Action event, not real-time, logging the entry point and a type of
 * "0" or "1"; a type left empty matches neither value.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位app打开贴片界面，记录用户从哪个位置进入界面
@TrackEvent(logType = LogType.Action, basic = true, eventName = "login_open", realTime = false)
public class TrackLoginOpen implements ProguardKeep {
    public String enter = ""; //入口，用于区分同一页面不同区域的点击
    public String type = ""; //0.弹窗登陆进入此贴片界面 1.非弹窗登陆进入此贴片界面
}
