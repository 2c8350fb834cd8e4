package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_bag_click" logged as LogType.Click and has no fields.
 */
@TrackEvent(changeView = "pay_bag_click",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = false)
// （背包）去购买按钮事件
public class TrackPayBagClick implements ProguardKeep {
}
