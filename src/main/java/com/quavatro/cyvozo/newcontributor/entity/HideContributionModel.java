package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * Answer of a hide request: the viewer's state on the board afterwards, 1 hidden and 0 shown.
 */
public class HideContributionModel implements ProguardKeep, Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
