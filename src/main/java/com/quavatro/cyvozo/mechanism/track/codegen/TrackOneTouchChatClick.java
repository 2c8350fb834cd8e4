/*
 * Event "one_touch_chat_click" logged as LogType.Click with realTime true; its fields match those
 * of one_touch_chat_show.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(eventName = "one_touch_chat_click",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackOneTouchChatClick implements ProguardKeep {
    public String is_pay = "";
    /**
     * infos defaults to null rather than an empty list, so code reading it must check for null
     * before iterating.
     */
    public List<Info> infos = null;
    public String gold_num = "";

    /**
     * This Info is its own nested type, distinct from the Info in one_touch_chat_show despite the
     * same single uid field.
     */
    public static class Info implements ProguardKeep {
        public String uid = "";
    }
}
