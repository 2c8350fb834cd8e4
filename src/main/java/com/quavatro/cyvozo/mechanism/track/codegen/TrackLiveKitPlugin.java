/*
 * Click event live_kit_plugin recording live_id and plugin_id with no live_uid; both strings
 * default to empty, not null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_kit_plugin", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveKitPlugin implements ProguardKeep {
    public String live_id = "";
    public String plugin_id = "";
}
