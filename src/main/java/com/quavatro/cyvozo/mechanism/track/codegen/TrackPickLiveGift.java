package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pick_live_gift" logged as LogType.Click and has no fields, so it does not identify the
 * gift.
 */
@TrackEvent(changeView = "pick_live_gift",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = false)
/**
 * 礼物气泡点击
 */
public class TrackPickLiveGift implements ProguardKeep {
}
