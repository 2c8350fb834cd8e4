/*
 * Wire model for a created JD order, holding the merchant, app id, signed data and trade and order
 * ids needed to start that payment.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

// Model - 京东支付订单
public class PaymentJdCreateModel extends BaseModel {
    public String appid;
    public boolean is_first_charge;
    public String merchant;
    public String signData;
    public String tradeId;
    public String orderId;

    @Override
    public String toString() {
        // Prints tradeId, appid, merchant, signData and orderId, but not is_first_charge.
        return "PaymentJdCreateModel [tradeId=" + this.tradeId + ", appid=" + this.appid + ", merchant=" + this.merchant + ", signData=" + this.signData + ";orderId:" + this.orderId + "]";
    }
}
