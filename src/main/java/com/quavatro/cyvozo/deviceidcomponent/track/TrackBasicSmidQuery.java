package com.quavatro.cyvozo.deviceidcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Sent through AutoTrackManager with the same event id "basic_smid_query"; realTime = false lets
 * the tracker batch it.
 */
@TrackEvent(
        logType = LogType.Basic,
        basic = true,
        eventName = "basic_smid_query",
        realTime = false
)
public class TrackBasicSmidQuery implements ProguardKeep {

    /**
     * Fields are public strings so the tracker can serialise them; timestamps hold epoch
     * milliseconds as text.
     */
    public String smid = "";
    public String start_timestamp = "";
    public String end_timestamp = "";
}
