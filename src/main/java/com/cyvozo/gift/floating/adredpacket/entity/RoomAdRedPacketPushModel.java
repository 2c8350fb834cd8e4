/*
 * Holds one red packet push as public fields that are set directly, with no validation.
 * RoomAdRedPacketPushEvent carries this object, and Serializable lets it be written with Java
 * object serialization.
 */
package com.cyvozo.gift.floating.adredpacket.entity;

import java.io.Serializable;

/**
 * 红包实体
 */
public class RoomAdRedPacketPushModel implements Serializable {
    public int uid;
    public long st;
    public long et;
    public String tid;
    public String liveid;
    public String pre_c;
    public String c;
    public String pop_t;
    public String pop_c;
    public int total;
    public int recv_num;
    public int finish;
    public String url;
    public String icon;
    public String image;
    public String button;
    public String s_c;
    public String f_c;
    public String h5_t;

    /**
     * Leaves every field at its default: 0 for the numeric fields and null for the strings.
     */
    public RoomAdRedPacketPushModel() {
    }


    /**
     * Lists every field for logging, framed by runs of equals signs so the entry stands out.
     * String fields are single-quoted, so an empty tid prints as tid='' and a null tid prints as
     * tid='null'.
     */
    @Override
    public String toString() {
        return "RoomAdRedPacketPushModel{" +
                "================================uid=" + uid +
                ", liveid='" + liveid + '\'' +
                ", st=" + st +
                ", et=" + et +
                ", tid='" + tid + '\'' +
                ", pre_c='" + pre_c + '\'' +
                ", c='" + c + '\'' +
                ", pop_t='" + pop_t + '\'' +
                ", pop_c='" + pop_c + '\'' +
                ", total=" + total +
                ", recv_num=" + recv_num +
                ", finish=" + finish +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", button='" + button + '\'' +
                ", s_c='" + s_c + '\'' +
                ", f_c='" + f_c + '\'' +
                ", h5_t='" + h5_t + '\'' +
                "================================}";
    }
}
