package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * Answer of a hide request: the viewer's state on the board afterwards, 1 hidden and 0 shown.
 * A social room's board answers the state in data.hide instead.
 */
public class HideContributionModel implements ProguardKeep, Serializable {
    private int status;
    public HideData data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class HideData implements ProguardKeep, Serializable {
        public int hide;
    }
}
