package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注,好友,小时榜,城市情况
 Title：好友-tab热门-推荐-关注 主播为空且点击加载出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_loadmore_tip", realTime = false)
public class TrackHallLoadmoreTip implements ProguardKeep {

    /**
    * 子页面tab名ID
    */
    public String tab_key = "";
}
