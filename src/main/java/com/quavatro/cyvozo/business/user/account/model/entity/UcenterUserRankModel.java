/*
 * Rank data: an int level, with current_value and next_diff held as longs so large values do not
 * overflow an int.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import java.io.Serializable;

public class UcenterUserRankModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int level;

    public long current_value;

    public long next_diff;
}
