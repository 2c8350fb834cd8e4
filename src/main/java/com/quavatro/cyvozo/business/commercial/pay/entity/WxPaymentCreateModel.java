package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * An order the server created for a payment: the fields the WeChat payment takes (order, prepay id,
 * nonce, time stamp, signature), the signed data of a contract payment and the fields of a card
 * payment (merchant, app id, trade id, signed data).
 */
public class WxPaymentCreateModel extends BaseModel {
    public String order;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String data;
    public String signData;
    public String merchant;
    public String appid;
    public String tradeId;
    public boolean is_first_charge;
}
