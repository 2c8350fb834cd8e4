/*
 * Response model, built on BaseModel, that carries the gift tab payload in data.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GiftResultModel extends BaseModel {
    public GiftResultDataModel data;
}
