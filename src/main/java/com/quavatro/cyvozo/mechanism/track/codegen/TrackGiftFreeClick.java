/*
 * Records the gift_free_click event with a single icon_status string, empty until the caller sets
 * it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 免费礼物入口点击
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_free_click", realTime = false)
public class TrackGiftFreeClick implements ProguardKeep {
    public String icon_status = "";
}
