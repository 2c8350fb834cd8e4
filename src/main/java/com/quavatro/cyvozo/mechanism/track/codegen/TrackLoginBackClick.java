/*
 * Declares the non-basic login_back_click Click event, not real-time, with one field naming the
 * page whose back button was pressed.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位贴片界面点击返回按钮
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_back_click", realTime = false)
public class TrackLoginBackClick implements ProguardKeep {
    public String page = ""; //点击按钮所在页面
}
