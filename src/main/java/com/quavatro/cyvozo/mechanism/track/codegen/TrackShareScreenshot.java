/*
 * Declares share_screenshot as an Action log rather than a Click, with basic and realTime false
 * and live_id and live_uid strings starting empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 组件ID：share_screenshot
 * 记录触发时间：打开直播间截屏分享界面
 * 触发逻辑：打开直播间
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "share_screenshot", realTime = false)
public class TrackShareScreenshot implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
