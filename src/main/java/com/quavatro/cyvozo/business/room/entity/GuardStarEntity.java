/*
 * Serializable record of five private fields, read and written only through getters and setters.
 * Each field carries a Gson SerializedName equal to its own name, so the JSON keys stay fixed even
 * if a field is renamed in Java. It also implements the ProguardKeep interface.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class GuardStarEntity implements ProguardKeep, Serializable {

    /**
     * This annotation pins the JSON key; renaming the Java field alone leaves the key unchanged.
     */
    @SerializedName("uid")
    private int uid;
    @SerializedName("link")
    private String link;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("guard_pic")
    private String guard_pic;
    @SerializedName("count")
    private int count;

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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGuard_pic() {
        return guard_pic;
    }

    public void setGuard_pic(String guard_pic) {
        this.guard_pic = guard_pic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
