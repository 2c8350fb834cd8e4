package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_rec_click", realTime = false)
public class TrackGiftRecClick implements ProguardKeep {
    /**
     * "7" means gifts sent in the last 7 days and "0" means history. Both are strings.
     */
    public String day = "";//if it is 7 it means the gift is sent only last 7 days ,if it is 0 it means history gift
    public String user_status = "";
}
