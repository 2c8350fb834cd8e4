/*
 * Payload for the live_sticker_click Click event; live_sticker_delete declares the same three keys
 * and annotation values, so only eventName separates the two.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-点击贴纸
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	sticker_id：贴纸ID	key值对应接口抓下来的值
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_sticker_click",
        realTime = false)
public class TrackLiveStickerClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * Sticker id as text, taken from the id the API returns.
     */
    public String sticker_id = "";
}
