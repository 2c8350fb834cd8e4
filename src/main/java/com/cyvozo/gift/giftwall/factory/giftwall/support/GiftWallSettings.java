/*
 * Holds grid layout numbers for a gift wall as public mutable fields, with one static scale of 1.6
 * shared by every instance.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.support;

public class GiftWallSettings {
    public static double scale = 1.6;
    public int rowCount;
    public int columnCount;
    public int maxSize;
    public int minSize;
    public int spacing;
}
