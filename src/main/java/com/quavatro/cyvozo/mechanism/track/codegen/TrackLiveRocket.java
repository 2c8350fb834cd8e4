package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 参数key | 含义 | 取值说明 | live_id | 当前详情直播间的直播ID | 详情页面当前直播ID | live_uid | 当前详情视频主播的用户ID | 详情视频主播的用户ID | type |  |  |
 */

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_rocket",
        realTime = false)
public class TrackLiveRocket implements ProguardKeep {
    /* 当前详情直播间的直播ID*/
    public String live_id = "";
    /*  当前详情视频主播的用户ID*/
    public String live_uid = "";
    /**
     * The doc comment gives no meaning or value range for type. It defaults to an empty string
     * like the two ID fields above.
     */
    public String type = "";
}
