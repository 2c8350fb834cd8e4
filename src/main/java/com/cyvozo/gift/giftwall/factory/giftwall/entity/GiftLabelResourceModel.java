package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/**
 * One gift label of the label list (LIVE_GIFT_ICON), kept by GiftResourceCache under its icon id;
 * gifts name it by icon_id_A / icon_id_C.
 */
public class GiftLabelResourceModel implements Serializable {
    public int icon_id;
    public String icon_url;
}
