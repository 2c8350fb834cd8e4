package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 选择贴纸
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_sticker_selected",
        realTime = false
)
public class TrackFeedStickerSelected implements ProguardKeep {

    /**
     * 制作阶段
     */
    public String make_stage = "";
}
