/*
 * Mutable holder for three int counters, total, current and next, with no logic.
 */
package com.cyvozo.gift.delegate.fullscreen.model;

public class GiftSequence {

    public int total;

    public int current;

    public int next;
}
