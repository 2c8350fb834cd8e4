/*
 * Declares the non-basic login_preview_enter Click event, not real-time, recording a tap on the
 * login button with a platform value held as text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位点击登录按钮埋点
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_preview_enter", realTime = false)
public class TrackLoginPreviewEnter implements ProguardKeep {
    public String platform = ""; //type=3,表示未授权进入预览页面，platform=1表示登录直播 type=4，表示无授权进入登录页，platform=1登录直播
}
