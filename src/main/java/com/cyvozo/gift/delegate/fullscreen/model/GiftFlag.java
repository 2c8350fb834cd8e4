/*
 * Plain holder for a single enabled switch, with no logic of its own.
 */
package com.cyvozo.gift.delegate.fullscreen.model;

public class GiftFlag {

    public boolean enabled;
}
