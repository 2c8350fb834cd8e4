/*
 * Wire model for the reply to a finished payment, carrying show_switch and a url.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 支付完成模型
 */
public class PayCompleteModel extends BaseModel {

    public PayCompleteData data;

    public static class PayCompleteData {
        public int show_switch;
        public String url;
    }


}
