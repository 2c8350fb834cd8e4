/*
 * Defines the share_save_click event as a Click log, basic and realTime false, with live_id and
 * live_uid fields that default to empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 组件ID：share_save_click
 * 记录触发时间：打开面板后点击保存图片按钮
 * 触发逻辑：打开直播间
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "share_save_click", realTime = false)
public class TrackShareSaveClick implements ProguardKeep {
    public String live_id = "";    //直播间id
    public String live_uid = "";    //直播间uid
}
