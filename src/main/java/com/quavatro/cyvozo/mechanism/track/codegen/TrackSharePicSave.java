/*
 * Declares the share_pic_save click event; basic and realTime are false, and its one field
 * live_uid defaults to an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 组件ID：share_pic_save
 * 记录触发时间：打开长按保存二维码图片
 * 触发逻辑：打开直播间
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "share_pic_save", realTime = false)
public class TrackSharePicSave implements ProguardKeep {
    public String live_uid = "";
}
