/*
 * Defines the share_copy_url click event, with basic and realTime false and a single live_uid
 * string that starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 组件ID：share_copy_url
 * 记录触发时间：打开直播间后点击复制链接按钮
 * 触发逻辑：打开直播间
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "share_copy_url", realTime = false)
public class TrackShareCopyUrl implements ProguardKeep {
    public String live_uid = "";            //uid
}
