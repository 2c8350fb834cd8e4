/*
 * Mutable on-screen position and alpha of one heart, rewritten every frame.
 */
package com.cyvozo.gift.delegate.roomheart.model;

public class HeartPosition {
    public float x;
    public float y;
    public int alpha;
}
