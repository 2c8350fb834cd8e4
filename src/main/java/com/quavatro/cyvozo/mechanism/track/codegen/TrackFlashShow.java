package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "flash_show" logged as a visit, the display counterpart of "flash_click".
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false
        , changeView = "flash_show", announcementView = false)
public class TrackFlashShow implements ProguardKeep {

    public String url = "";

}
