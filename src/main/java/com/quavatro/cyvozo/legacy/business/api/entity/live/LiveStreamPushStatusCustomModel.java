/*
 * A flat Serializable record with no behavior, holding push-stream metrics: capture and output
 * sizes, frame rates, bitrate, encoder, connection and server details, effect flags and log
 * settings. timestamp and delaytime are long values, and the rest are ints or strings that start
 * at zero or null.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import java.io.Serializable;

public class LiveStreamPushStatusCustomModel implements Serializable {
    public int bitrate;
    public int capturefps;
    public int captureh;
    public int capturew;
    public String client_version;
    public int connect;
    public long delaytime;
    public String device_identifier;
    public String domain;
    public int encoder;
    public String exposure_point;
    public int exposure_value;
    public int facethin;
    public int fps;
    public int height;
    public int largeeye;
    public int linkeffect;
    public int optimal_status;
    public String os_version;
    public String pkevent_info;
    public int resolution;
    public int sdk_log;
    public String server_ip;
    public String stream_type;
    public String streamid;
    public long timestamp;
    public int width;
}
