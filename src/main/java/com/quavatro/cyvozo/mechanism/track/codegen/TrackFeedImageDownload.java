/*
 * Payload for the Quality event "feed_image_download", not basic but real-time. All nine fields
 * are strings that start empty, so the size, duration and w/h dimensions are held as text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "feed_image_download", realTime = true)
public class TrackFeedImageDownload implements ProguardKeep {
    public String feed_id = "";
    public String url = "";
    public String is_cached = "";
    public String status = "";
    public String errmsg = "";
    public String fsize = "";
    public String duration_ms = "";
    public String w = "";
    public String h = "";
}
