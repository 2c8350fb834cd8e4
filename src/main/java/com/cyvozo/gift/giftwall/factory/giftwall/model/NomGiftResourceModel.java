/*
 * Resource model for gifts with no effect: type() reports NOM_GIFT_RESOURCE and getExtraModel()
 * returns null.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.model;

/**
 * 无资源类型
 */

public class NomGiftResourceModel extends GiftResourceModel<Object> {

    public NomGiftResourceModel() {

    }

    @Override
    public int type() {
        return NOM_GIFT_RESOURCE;
    }

    @Override
    public Object getExtraModel() {
        return null;
    }
}
