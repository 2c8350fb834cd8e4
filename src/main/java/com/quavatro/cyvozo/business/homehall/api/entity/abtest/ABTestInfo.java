package com.quavatro.cyvozo.business.homehall.api.entity.abtest;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * The group this client falls in for one A/B test; 0 is the default group.
 */
public class ABTestInfo implements ProguardKeep, Serializable {
    public int type;
}
