/*
 * Describes one stream address with its type and extra content text, all starting as empty
 * strings. Identity rests on addr alone, so two lines with the same address but a different type
 * or content compare equal and hash alike. That matters whenever they sit in sets or serve as map
 * keys.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * <p> 一个直播地址
 */
public class SocialLiveLineModel implements ProguardKeep, Serializable {

    /**
     * 流的拉流地址.
     */
    public String addr = "";

    /**
     * 流的类型, 这里是指直播地址的类型. 拉流地址的类型.
     */
    public String type = "";

    public String content = "";

    /**
     * Only a SocialLiveLineModel can compare equal, matched by its addr against this addr.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SocialLiveLineModel)) {
            return false;
        }

        SocialLiveLineModel that = (SocialLiveLineModel) o;

        // addr is public and can be set to null; in that case only another null addr matches.
        if (this.addr != null) {
            return this.addr.equals(that.addr);
        } else {
            return that.addr == null;
        }
    }

    @Override
    public int hashCode() {
        return addr != null ? addr.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LiveLinkModel{" +
                ", addr='" + addr + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                '}';
    }
}
