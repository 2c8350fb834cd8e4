package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;

/**
 * A gift's place in the user's bag (bag_item): how many are left (num), the kind of bag item (tp)
 * and when it expires (et, epoch seconds).
 */
public class GiftFreePkg implements Serializable {
    public int num;
    public int tp;
    public long et;
}
