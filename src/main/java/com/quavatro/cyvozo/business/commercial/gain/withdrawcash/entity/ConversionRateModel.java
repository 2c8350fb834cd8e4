/*
 * Reply model describing conversion rates, daily limits and account amounts for the withdraw flow.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ConversionRateModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int point; //钻石兑换数量

    public int money; //转换比例下的兑换数量

    public int today_money; //当日已经转成人民币的数量

    public int min_money; // 单次转换最小数量

    public int conversion_mix_money;//单日转换最大数量

    public String conversion_rate_desc;//描述

    public int withdraw_freezed;//现金提现是否可用

    /**
     * money_new and cash_account_total are doubles, while the other amounts are ints.
     */
    public double money_new;//提现现金总额

    public double cash_account_total;//现金账户

    /**
     * Prints five fields; conversion_mix_money, conversion_rate_desc, money_new and
     * cash_account_total are not included.
     */
    @Override
    public String toString() {
        return "ConversionRateModel [point=" + point + ", money=" + money + ", today_money=" + today_money
               + ", min_money=" + min_money + ",withdraw_freezed=" + withdraw_freezed + "]";
    }
}
