/*
 * Wire model for the first-charge ad reply, holding its payload in data.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 首充广告
 */

public class FirstChargeAdsListModel extends BaseModel {
    public FirstChargeAdsModel data;
}
