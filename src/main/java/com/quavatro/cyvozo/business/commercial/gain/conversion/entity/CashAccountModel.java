package com.quavatro.cyvozo.business.commercial.gain.conversion.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The user's cash account: the money it holds. */
public class CashAccountModel extends BaseModel {
    public double cash_money;
}
