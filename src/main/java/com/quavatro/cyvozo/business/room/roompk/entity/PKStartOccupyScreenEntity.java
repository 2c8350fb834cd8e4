/*
 * Occupy-screen display settings from the server: width, duration, beam side, type, status, and
 * client fields for skipping and the banner.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 占屏实例
 */


public class PKStartOccupyScreenEntity implements ProguardKeep {
    /**
     * Per the field comment, the width ranges from 2 to 5. The setter does not enforce this.
     */
    private double max_width; //最大长度，2-5
    private int countdown; //显示时长
    private String beam; //光束标识 left right both
    private String tp; //用于指导滚屏类型,"occupy_screen"
    /**
     * Status has no getter or setter here, and only toString reads it.
     */
    private int status; //占屏状态 0 消失，1 显示

    /**
     * Public client-side flags, with no accessors.
     */
    public boolean notShow; // 该条消息是否需要被播放
    public String bannerUrl; // 当前pk 图片的url

    public double getMax_width() {
        return max_width;
    }

    public void setMax_width(double max_width) {
        this.max_width = max_width;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getBeam() {
        return beam;
    }

    public void setBeam(String beam) {
        this.beam = beam;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    /**
     * Includes bannerUrl and status but leaves out notShow.
     */
    @Override
    public String toString() {
        return "PKStartOccupyScreenEntity{" +
                "max_width=" + max_width +
                ", countdown=" + countdown +
                ", beam='" + beam + '\'' +
                ", tp='" + tp + '\'' +
                ", status=" + status +
                ", bannerUrl=" + bannerUrl +
                '}';
    }
}
