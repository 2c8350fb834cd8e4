/*
 * Mutable holder for distance and activity fields. Its toString prints only status, distance and
 * active_time.
 */
package com.quavatro.cyvozo.imchat.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class DistanceInfo implements ProguardKeep {
    public int status;
    public String distance;
    public int is_active;

    public DistanceInfo() {
    }

    public String active_time;
    public String active_desc;

    @Override
    public String toString() {
        return "DistanceInfo{status=" + this.status + ", distance=\'" + this.distance + '\'' + ", active_time=\'" + this.active_time + '\'' + '}';
    }
}
