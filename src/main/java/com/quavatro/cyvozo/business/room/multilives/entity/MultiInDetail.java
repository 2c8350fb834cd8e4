/*
 * Serializable record of one gift income entry, exposed through plain getters and setters. It
 * holds an action code and gold amounts, plus the link user, link and live it belongs to.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import java.io.Serializable;

/**
 * 打赏流水
 *
 */
public class MultiInDetail implements Serializable {
    private int action;
    private int total_gold;
    /**
     * in_gold is held as a String, while total_gold is an int, so callers must convert in_gold
     * before doing arithmetic with it.
     */
    private String in_gold;
    private String link_uid;
    private String link_id;
    private String liveid;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLink_uid() {
        return link_uid;
    }

    public void setLink_uid(String link_uid) {
        this.link_uid = link_uid;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getIn_gold() {
        return in_gold;
    }

    public void setIn_gold(String in_gold) {
        this.in_gold = in_gold;
    }

    public int getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(int total_gold) {
        this.total_gold = total_gold;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
    @Override
    public String toString() {
        // Prints link_uid, then total_gold after the bare "/ =" label, then action; in_gold,
        // link_id and liveid are left out.
        return "link_uid = " + this.link_uid + "/ =" + this.total_gold + " /action = " + this.action;
    }
}
