package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 录制 → 点击下一步
 */
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "feed_record_next",
        announcementView = false
)
public class TrackFeedRecordNext implements ProguardKeep {
}
