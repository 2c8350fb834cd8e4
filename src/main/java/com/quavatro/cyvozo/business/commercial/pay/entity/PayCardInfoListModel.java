/*
 * Wire model for the recharge card screen: the list of purchasable payments, the default channel
 * and item id, the user's gold balance and an ad board.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 充值广告条配置
 */
public class PayCardInfoListModel extends BaseModel {
    private static final long serialVersionUID = 1;
    public ArrayList<PaymentInfo> payments;
    /**
     * Starts at 2 and keeps that value whenever the reply omits this field.
     */
    public int defalut_channel = 2;
    public int default_id;
    public Balance balance;
    public AdBoardModel ad_board;

    public static class AdBoardModel {
    }

    public static class Content {
    }

    public static class HightLight {
    }

    public static class Balance {
        public int gold;
    }
}
