/*
 * Event carrying a text plus two optional strings that start as null.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 传递文字Event
 */

public class GiftWallTextEvent {

    public String first = null;
    public String second = null;
    public String text;
}
