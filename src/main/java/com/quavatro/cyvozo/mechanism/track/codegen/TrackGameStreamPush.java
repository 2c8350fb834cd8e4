/*
 * Holds the payload for "game_stream_push": the live_id and a timestamp, stream settings, server
 * address, video size and frame rate, and device load readings, in fourteen Strings that all start
 * empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "game_stream_push" is the only Quality type here, with basic true.
 */
@TrackEvent(logType = LogType.Quality, eventName = "game_stream_push"
        , basic = true, realTime = false)
public class TrackGameStreamPush implements ProguardKeep {

    public String live_id = "";
    public String timestamp = "";
    /**
     * Numeric readings such as bitrate are held as text, so the caller formats each number before
     * assigning it.
     */
    public String bitrate = "";
    public String encoder = "";
    public String connect = "";
    public String stream_type = "";
    public String server_ip = "";
    public String domain = "";
    /**
     * width, height and fps are Strings as well, so a frame of 1280 by 720 at 30 fps is stored as
     * "1280", "720" and "30".
     */
    public String width = "";
    public String height = "";
    public String fps = "";
    /**
     * cpu, memory and cpu_freq are also text and stay "" when no reading is assigned.
     */
    public String cpu = "";
    public String memory = "";
    public String cpu_freq = "";

}
