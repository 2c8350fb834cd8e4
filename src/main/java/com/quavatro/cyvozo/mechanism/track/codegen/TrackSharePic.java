package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 组件ID：share_pic
 * 记录触发时间：打开直播间后点击保存海报按钮
 * 触发逻辑：打开直播间
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "share_pic", realTime = false)
public class TrackSharePic implements ProguardKeep {
    /**
     * This has the same single-field shape as share_copy_url and share_pic_save. Only eventName
     * tells these events apart.
     */
    public String live_uid = "";    //uid
}
