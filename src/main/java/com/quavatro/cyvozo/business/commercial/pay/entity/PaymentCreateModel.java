/*
 * Wire model for the reply to a created recharge order, used for the non-WeChat, non-JD order
 * call.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.File;

public class PaymentCreateModel extends BaseModel {
    public String data;
    public boolean is_first_charge;
    public String order;
    public int price;
    public PaymentProductModel product;
    public PaymentMannerModel manner;
    public String prepayid;

    @Override
    public String toString() {
        // Only order, price, product and manner are printed, with File.separator placed after each
        // of the first three values.
        return "VipPaymentCreateModel [order=" + this.order + File.separator + ", price=" + this.price + File.separator + ", product=" + this.product + File.separator + ", manner=" + this.manner + "]";
    }
}
