package com.quavatro.cyvozo.business.room.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 连麦结束的收获，积分信息
 */
public class LinkEndGainEntity extends BaseModel implements ProguardKeep {

    private long viewd_num; //观看人数
    private long incr_fans_count; //新增粉丝人数
    private String link_duration;
    private long point;
    private String point_msg;

    /**
     * Counts are stored as long, but the setters accept int.
     */
    public long getViewd_num() {
        return viewd_num;
    }

    public void setViewd_num(int viewd_num) {
        this.viewd_num = viewd_num;
    }

    public long getIncr_fans_count() {
        return incr_fans_count;
    }

    public void setIncr_fans_count(int incr_fans_count) {
        this.incr_fans_count = incr_fans_count;
    }

    /**
     * Never returns null. A missing duration becomes an empty string.
     */
    public String getLink_duration() {
        return link_duration == null ? "" : link_duration;
    }

    public void setLink_duration(String link_duration) {
        this.link_duration = link_duration;
    }

    /**
     * Never returns null, so callers can show the message directly.
     */
    public String getPoint_msg() {
        return point_msg == null ? "" : point_msg;
    }

    public void setPoint_msg(String point_msg) {
        this.point_msg = point_msg;
    }

    /**
     * Gets the points gained from the finished link.
     */
    public long getPonit() {
        return point;
    }

    public void setPonit(int o_point) {
        this.point = o_point;
    }
}
