package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播-购物车打开
 * <p>
 * 参数 live_id	：直播间ID live_uid	：主播用户ID
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_shopping_cart",
        realTime = false)
public class TrackLiveShoppingCart implements ProguardKeep {
    /**
     * 直播间ID
     */
    public String live_id = "";
    /**
     * 主播用户ID
     */
    public String live_uid = "";
}
