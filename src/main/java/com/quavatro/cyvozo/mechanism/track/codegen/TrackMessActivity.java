/*
 * Click event mess_activity carrying the URL of the activity slot that was tapped.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  新活动位点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_activity",realTime = false)
public class TrackMessActivity implements ProguardKeep {
    /**
     * Holds the address as text, empty by default.
     */
    public String url = "";
}
