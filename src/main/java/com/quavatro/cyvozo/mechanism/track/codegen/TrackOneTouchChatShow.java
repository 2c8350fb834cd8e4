/*
 * Event "one_touch_chat_show" logged as LogType.Visit with realTime true; it holds the same three
 * fields as the click event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(eventName = "one_touch_chat_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackOneTouchChatShow implements ProguardKeep {
    public String is_pay = "";
    /**
     * infos stays null until a caller assigns a list, and each Info in it carries one uid.
     */
    public List<Info> infos = null;
    /**
     * is_pay and gold_num are strings that default to empty.
     */
    public String gold_num = "";

    public static class Info implements ProguardKeep {
        public String uid = "";
    }
}
