/*
 * Wire model for the plain coin list: payments plus the default channel and item id.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

//Model - PaymentInfo结果集

public class PaymentInfoListModel extends BaseModel {
    private static final long serialVersionUID = 1;
    /**
     * Unlike PayCardInfoListModel, there is no preset here, so this is 0 when the reply omits it.
     */
    public int defalut_channel;
    public int default_id;
    public ArrayList<PaymentInfo> payments;
}
