/*
 * Declares the event "game_sub_page" as a Visit log with basic and realTime false, carrying
 * page_key, enter and gender Strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "game_sub_page", realTime = false)
public class TrackGameSubPage implements ProguardKeep {

    public String page_key = "";
    public String enter = "";
    public String gender = "";

}
