package com.quavatro.cyvozo.business.game.live.rocket;

import java.io.Serializable;

/**
 * A reward broadcast pushed over the room connection: its text (tt), the user who won it (uid),
 * the page it links to and its icon.
 */
public class GameRewardBroadcastSIOModel implements Serializable {

    private String tt;
    private int uid;
    private String link;
    private String icon_url;

    public String getTt() {
        return tt;
    }

    public void setTt(String tt) {
        this.tt = tt;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
