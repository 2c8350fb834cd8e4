package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_new_like_button" is a Click type with basic and realTime true; all six
 * fields start as empty strings.
 */
@TrackEvent(logType = LogType.Click, basic = true, eventName = "feed_new_like_button", realTime = true)
public class TrackFeedNewLikeButton implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
    public String action = "";
    public String enter = "";
    public String pos = "";
}
