package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-删除贴纸
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	sticker_id：贴纸ID	key值对应接口抓下来的值
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_sticker_delete",
        realTime = false)
public class TrackLiveStickerDelete implements ProguardKeep {
    /**
     * These are the same keys as the sticker click event. Only eventName tells the delete event
     * apart from the click event.
     */
    public String live_id = "";
    public String live_uid = "";
    public String sticker_id = "";
}
