package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "party_interactive_emoji_show" logged as LogType.Visit with realTime true. Each of
 * its four identifiers defaults to empty.
 */
@TrackEvent(eventName = "party_interactive_emoji_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyInteractiveEmojiShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String page_type = "";
}
