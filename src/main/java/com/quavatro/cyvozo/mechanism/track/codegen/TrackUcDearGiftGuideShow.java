package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * dearGift引导曝光上报
 */

@TrackEvent(
        changeView = "uc_dear_gift_guide_show",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = true)
public class TrackUcDearGiftGuideShow implements ProguardKeep {

    /**
     * 礼物id
     */
    public String gift_id = "";


}
