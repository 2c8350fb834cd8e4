/*
 * Wire model for the first-charge gift reply, with the gift's gold, silver and effect_days amounts
 * in the nested data object.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Model - 用户赠送的首充奖励
 */
public class FirstChargeGiftModel extends BaseModel {

    public FirstChargeGiftModelData data;

    /**
     * Fields default to 0 when the reply leaves them out.
     */
    public static class FirstChargeGiftModelData {
        public int gold;
        public int silver;
        public int effect_days;
    }
}
