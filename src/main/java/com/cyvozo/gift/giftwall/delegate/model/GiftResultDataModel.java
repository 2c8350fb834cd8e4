/*
 * Serializable payload holding the list of gift tabs and a background string.
 */
package com.cyvozo.gift.giftwall.delegate.model;

import java.io.Serializable;
import java.util.List;

public class GiftResultDataModel implements Serializable {
    public List<GiftTabModel> tabs;
    public String new_gift_background;
}
