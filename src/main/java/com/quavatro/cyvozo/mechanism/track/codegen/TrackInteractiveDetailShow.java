/*
 * Payload for the interactive_detail_show Visit event with realTime true; its details travel as a
 * list of Info entries rather than top-level fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "interactive_detail_show",
        realTime = true
)
public class TrackInteractiveDetailShow implements ProguardKeep {

    /**
     * Null until assigned, so a caller must create the List before adding entries.
     */
    public List<Info> infos = null;

    /**
     * Each entry has four Strings defaulting to "", so a flag like is_view is passed as text.
     */
    public static class Info implements ProguardKeep {

        public String feed_id = "";

        public String obj_uid = "";

        public String is_view = "";

        public String msg_type = "";

    }

}
