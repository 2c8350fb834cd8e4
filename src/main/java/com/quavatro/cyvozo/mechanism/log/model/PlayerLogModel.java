package com.quavatro.cyvozo.mechanism.log.model;

import java.io.Serializable;

/**
 * One playing session as the player logs it (read from its JSON log): the stream, the server and domain, the picture size, the buffering figures and the start and end times.
 */
public class PlayerLogModel implements Serializable {

    private String id;
    private int bitrate;
    private long buf_d;
    private int buf_t;
    private long conn;
    private String domain;
    private int height;
    private int width;
    private boolean optimize;
    private String server;
    private long start;
    private long finish;
    private int status;
    private long pz_buff;
    private long pz_diff;
    private String stream_type;
    private long player_buff;
    private String custom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getBuf_d() {
        return buf_d;
    }

    public void setBuf_d(long buf_d) {
        this.buf_d = buf_d;
    }

    public int getBuf_t() {
        return buf_t;
    }

    public void setBuf_t(int buf_t) {
        this.buf_t = buf_t;
    }

    public long getConn() {
        return conn;
    }

    public void setConn(long conn) {
        this.conn = conn;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getFinish() {
        return finish;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPz_buff() {
        return pz_buff;
    }

    public void setPz_buff(long pz_buff) {
        this.pz_buff = pz_buff;
    }

    public long getPz_diff() {
        return pz_diff;
    }

    public void setPz_diff(long pz_diff) {
        this.pz_diff = pz_diff;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public long getPlayer_buff() {
        return player_buff;
    }

    public void setPlayer_buff(long player_buff) {
        this.player_buff = player_buff;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
