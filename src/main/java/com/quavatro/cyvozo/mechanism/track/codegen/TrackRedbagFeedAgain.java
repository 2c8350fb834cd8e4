/*
 * Records the "redbag_feed_again" click event. page names the page where the failure happened and
 * stays empty unless the caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_feed_again",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRedbagFeedAgain implements ProguardKeep {

    /**
    失败页面
    */
    public String page = "";
}
