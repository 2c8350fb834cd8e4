/*
 * Event "oper_card_click" logged as LogType.Action with realTime false, describing one clicked
 * card through ten flat string fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "oper_card_click",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackOperCardClick implements ProguardKeep {
    public String tab_key = "";
    public String city = "";
    public String gender = "";
    public String obj_type = "";
    public String obj_id = "";
    public String obj_uid = "";
    public String obj_key = "";
    /**
     * pos is a string, so a numeric position must be converted before it is set; every field
     * defaults to empty.
     */
    public String pos = "";
    public String token = "";
    public String title = "";
}
