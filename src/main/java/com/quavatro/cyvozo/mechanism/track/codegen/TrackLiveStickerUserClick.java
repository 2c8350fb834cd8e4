/*
 * Payload for the live_sticker_user_click Click event, carrying the three sticker keys plus a
 * target that names the entry point.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-点击贴纸草稿箱
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	sticker_id：贴纸ID	key值对应接口抓下来的值
 	target：入口来源，首页，个人中心，录屏
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_sticker_user_click",
        realTime = false)
public class TrackLiveStickerUserClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String sticker_id = "";
    /**
     * Entry source as text, such as home page, profile or screen recording.
     */
    public String target = "";
}
