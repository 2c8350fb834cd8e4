package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This has no fields. It is reported by annotation only.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "social_video_match_click", announcementView = true)
public class TrackSocialVideoMatchClick implements ProguardKeep {
    /**
     * This is an empty constructor. There is no payload.
     */
    public TrackSocialVideoMatchClick() {
        /* do nothing */
    }
}
