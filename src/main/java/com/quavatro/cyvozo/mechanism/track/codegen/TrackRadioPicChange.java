package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "radio_pic_change". It has only live_id.
 */
@TrackEvent(logType = LogType.Click, immediate = false, key = "radio_pic_change", persist = false)
public class TrackRadioPicChange implements ProguardKeep {

    public String live_id = "";
}
