/*
 * Models the share_click event as a Click log with basic true and realTime false, carrying seven
 * public string fields about the shared live room.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 组件ID：share_click
 * 记录触发时间：打开直播间后点击分享按钮
 * 触发逻辑：打开直播间
 */
@TrackEvent(logType = LogType.Click, basic = true, eventName = "share_click", realTime = false)
public class TrackShareClick implements ProguardKeep {
    public String obj_id = "";          //要分享的直播id
    public String obj_uid = "";            //要分享的uid
    public String live_type = "";       //video voice 音视频。  用户当前直播间的状态
    public String role = "";                 //（达人、主播、观众）用户身份
    public String token = "";         //连麦值（表示允许连麦的人数上限）
    public String user_status = "";                 //用户状态（登录用户、游客）
    /**
     * Every field here starts as an empty string, so an instance built without setting a value
     * holds empty text, not null.
     */
    public String stage = "";                    // 分享的渠道为某一分享的具体平台（仅限于展开分享的平台id）

}
