/*
 * Wire model for the payment guide page reply, with its entries in data.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 支付引导页面配置
 */
public class PaymentShowListModel extends BaseModel {
    public ArrayList<PaymentShowModel> data;
}
