/*
 * Realtime click event mess_feed_click for a private-message feed item, recording only its type.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信feed点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_feed_click",realTime = true)
public class TrackMessFeedClick implements ProguardKeep {
    /**
     * Empty string by default.
     */
    public String type = "";
}
