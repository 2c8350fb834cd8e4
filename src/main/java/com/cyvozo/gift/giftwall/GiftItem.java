/*
 * Holds one gift's name, description and count as public, mutable fields.
 */
package com.cyvozo.gift.giftwall;

public class GiftItem {

    public String name;
    public String description;
    public int count;

    public GiftItem(String name, String description, int count) {
        this.name = name;
        this.description = description;
        this.count = count;
    }

}
