/*
 * Declares the event "gift_banner_click" as a Click with basic and realTime false, carrying
 * live_id, live_uid, gift_id and url Strings, all empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "gift_banner_click", realTime = false)
public class TrackGiftBannerClick implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String gift_id = "";
    public String url = "";

}
