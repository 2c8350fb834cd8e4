/*
 * Holds one red packet as sent by the server: grab and show URLs, icons, the sender, and the
 * timing fields s_t, e_t and n_t, plus a locally set grab time. Ordering compares only e_t, so
 * sorting puts the packets that end earliest first.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TocRedPacketModel extends BaseModel implements Comparable{
    public String live_id;
    public String grab_url;
    public String bonus_id;
    public String show_url;
    public String bonus_icon;
    public String bonus_icon_v2;
    public int n_t;//抢红包时间
    public int localStartTime = 0;//本地服务抢红包的时间
    public int s_t;//开始时间
    public int e_t;//结束时间
    public SenderInfoModel sender_info;


    @Override
    public int compareTo(Object o) {
        // o must be a TocRedPacketModel or the cast throws ClassCastException. For example, e_t
        // 100 against 250 returns -150, which sorts this packet first.
        TocRedPacketModel model = (TocRedPacketModel) o;
        return e_t-model.e_t;
    }

    @Override
    public String toString() {
        return "TocRedPacketModel{" +
                "bonus_id='" + bonus_id + '\'' +
                ", live_id='" + live_id + '\'' +
                ", s_t=" + s_t +
                ", e_t=" + e_t +
                ", n_t=" + n_t +
                ", grab_url='" + grab_url + '\'' +
                ", show_url='" + show_url + '\'' +
                '}';
    }
}
