/*
 * Serializable account balances, where point is an int and gold, cash_money and silver are
 * doubles.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import java.io.Serializable;

public class UserAccountModel implements Serializable{
    private static final long serialVersionUID = 1L;

    public int point;//当前剩余蜜豆
    public double gold;
    public double cash_money;// 人民币余额
    public double silver;// 钻石余额
}
