/*
 * Payload for the live_screen_record Click event; it carries the same three keys and annotation
 * values as live_screen_download, and only the event name differs.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-录屏弹窗-点击录屏/停止录屏
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	role：录屏主/连麦主	录屏主/连麦主：主播/观众
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_screen_record",
        realTime = false)
public class TrackLiveScreenRecord implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * Holds the recording-side role as plain text.
     */
    public String role = "";
}
