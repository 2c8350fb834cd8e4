package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 贡献榜匿名事件
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_contribution_mystery", realTime = false)
public class TrackGiftContributionMystery implements ProguardKeep {
    /**
     * Expected values are listed in the notes on each field. The strings are not checked here.
     */
    public String action = "";//open 开始匿名(观众) close 关闭匿名（观众）check开启选项（主播）
    public String button = "";//true 开启匿名 false 关闭匿名（观众） keep 保持不动（主播）
}
