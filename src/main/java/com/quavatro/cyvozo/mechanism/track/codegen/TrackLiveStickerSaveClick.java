/*
 * Payload for the live_sticker_save_click Click event; unlike the other sticker events it has no
 * sticker_id, only the room and host ids.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-保存动态贴纸点击
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_sticker_save_click",
        realTime = false)
public class TrackLiveStickerSaveClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
