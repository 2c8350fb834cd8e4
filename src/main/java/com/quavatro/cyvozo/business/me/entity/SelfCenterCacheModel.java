/*
 * Serializable snapshot of profile counters, all defaulting to 0; gold_count alone is a double,
 * and the serialVersionUID is fixed at 1.
 */
package com.quavatro.cyvozo.business.me.entity;

import java.io.Serializable;

public class SelfCenterCacheModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public int send_gold = 0;
    public int live_num = 0;
    public int num_mutuals = 0;
    public int follow_num = 0;
    public int fans_num = 0;

    public double gold_count = 0;
    public int point_count = 0;
}
