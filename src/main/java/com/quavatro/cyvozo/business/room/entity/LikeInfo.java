/*
 * Pairs two integer ids, resId and iconId, and has no behaviour of its own.
 */
package com.quavatro.cyvozo.business.room.entity;

public class LikeInfo {
    public int resId;
    public int iconId;
}
