/*
 * Payload for the live_beauty_para click event, neither real-time nor basic; is_new, para and
 * filter are Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_beauty_para", logType = LogType.Click, basic = false)
public class TrackLiveBeautyPara implements ProguardKeep {
    public String is_new = "";
    public String para = "";
    public String filter = "";
}
