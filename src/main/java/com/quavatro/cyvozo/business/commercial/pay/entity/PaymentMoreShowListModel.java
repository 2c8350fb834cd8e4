/*
 * Wire model for the "more payment options" reply, a list in data.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 支付更多配置
 */
public class PaymentMoreShowListModel extends BaseModel {
    public ArrayList<PaymentMoreShowModel> data;
}
