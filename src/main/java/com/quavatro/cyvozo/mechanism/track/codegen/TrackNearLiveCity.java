/*
 * Click event near_live_city with optional city and type strings; the same city field also appears
 * in near_live_click and near_live_show.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_live_city", realTime = false)
public class TrackNearLiveCity implements ProguardKeep {
    public String city = "";//非必填  城市名
    public String type = "";//非必填
}
