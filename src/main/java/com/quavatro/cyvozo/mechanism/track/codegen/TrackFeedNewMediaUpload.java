/*
 * Payload for the Quality event "feed_new_media_upload", neither basic nor real-time; its six
 * fields start as empty strings, so the size and duration are held as text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "feed_new_media_upload", realTime = false)
public class TrackFeedNewMediaUpload implements ProguardKeep {
    public String status = "";
    public String errmsg = "";
    public String fsize = "";
    public String duration_ms = "";
    public String source = "";
    public String media_type = "";

}
