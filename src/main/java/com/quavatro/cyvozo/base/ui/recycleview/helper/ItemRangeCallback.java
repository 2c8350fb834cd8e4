/*
 * Callback that reports an item range as a start and an end position.
 */
package com.quavatro.cyvozo.base.ui.recycleview.helper;

public interface ItemRangeCallback {
    void onRangeChanged(int start, int end);
}
