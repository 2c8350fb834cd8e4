/*
 * Holds a mutable selected position, starting at zero.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.card.model;

/**
 * 选中的位置
 */
public class CastPicIndexHolder {
    public int index = 0;
}
