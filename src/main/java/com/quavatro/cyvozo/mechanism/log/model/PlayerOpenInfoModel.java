package com.quavatro.cyvozo.mechanism.log.model;

import java.io.Serializable;

/**
 * How the player opened a stream: the server it connected to, the stream's domain and the player's timing detail of the open.
 */
public class PlayerOpenInfoModel implements Serializable {

    private String server;
    private String domain;
    private String detail_time;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDetail_time() {
        return detail_time;
    }

    public void setDetail_time(String detail_time) {
        this.detail_time = detail_time;
    }
}
