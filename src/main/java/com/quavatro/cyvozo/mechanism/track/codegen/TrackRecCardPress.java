/*
 * Holds the "rec_card_press" click event. It records only the channel context (tab key, city,
 * gender filter) and the card position as a string from "0" to "7", with no card identity.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rec_card_press",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRecCardPress implements ProguardKeep {

    /**
    频道tab key
    */
    public String tab_key = "";

    /**
    城市
    */
    public String city = "";

    /**
    性别过滤
    */
    public String gender = "";

    /**
    窗口位置 0-7
    */
    public String pos = "";
}
