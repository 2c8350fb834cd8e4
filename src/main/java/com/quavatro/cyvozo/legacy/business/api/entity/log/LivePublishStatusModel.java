/*
 * Bean of live stream publishing metrics (frame rates, delay, bitrate, encoder, stream and server
 * details, exposure settings), extending BaseModel and exposed only through getters and setters.
 * Each method only reads or assigns one field. There is no validation, so callers decide units and
 * value ranges.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.log;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LivePublishStatusModel extends BaseModel {

    /**
     * Held as an int, so a millisecond count since the epoch would not fit; only seconds-scale
     * values stay in range.
     */
    private int timestamp;

    /**
     * fps, delaytime, capturefps and multimediaSendBitrateJson start as empty strings rather than
     * null, so a fresh model reads as empty text. The setters accept null, which would undo that.
     */
    private String fps = "";

    private String delaytime = "";

    private String capturefps = "";

    /**
     * bitrate, encoder, connect, optimal_status and exposure_value default to 0, which can't be
     * told apart from a reported zero.
     */
    private int bitrate;

    private int encoder;

    /**
     * This field and the other string fields without an initializer stay null until their setter
     * is called.
     */
    private String streamid;

    private String stream_type;

    private int optimal_status;

    private String server_ip;

    private int connect;

    private String domain;

    private String resolution;

    /**
     * Holds JSON as a plain string; nothing here parses or checks it.
     */
    private String multimediaSendBitrateJson = "";

    private int exposure_value;

    private String exposure_point;

    private String custom;

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom){
        this.custom = custom;
    }

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public String getCapturefps() {
        return capturefps;
    }

    public void setCapturefps(String capturefps) {
        this.capturefps = capturefps;
    }

    public String getStreamid() {
        return streamid;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public int getOptimal_status() {
        return optimal_status;
    }

    public void setOptimal_status(int optimal_status) {
        this.optimal_status = optimal_status;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getEncoder() {
        return encoder;
    }

    public void setEncoder(int encoder) {
        this.encoder = encoder;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getMultimediaSendBitrateJson() {
        return multimediaSendBitrateJson;
    }

    public void setMultimediaSendBitrateJson(String multimediaSendBitrateJson) {
        this.multimediaSendBitrateJson = multimediaSendBitrateJson;
    }

    public int getExposure_value() {
        return exposure_value;
    }

    public void setExposure_value(int exposure_value) {
        this.exposure_value = exposure_value;
    }

    public String getExposure_point() {
        return exposure_point;
    }

    public void setExposure_point(String exposure_point) {
        this.exposure_point = exposure_point;
    }
}
