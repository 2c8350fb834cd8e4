/*
 * Serializable pair of int counters, gold and point, held by UserAccountInOutResultModel.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import java.io.Serializable;

public class UserAccountInOutModel implements Serializable{
    private static final long serialVersionUID = 1L;

    public int gold;//出去了多少金币
    public int point;//买入了多少蜜豆
}
