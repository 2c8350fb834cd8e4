/*
 * Serializable holder for the link and url strings of a gift tip.
 */
package com.cyvozo.gift.giftwall.delegate.model.req;

import java.io.Serializable;

public class GiftTipsModel implements Serializable {

    public String link;
    public String url;
}
