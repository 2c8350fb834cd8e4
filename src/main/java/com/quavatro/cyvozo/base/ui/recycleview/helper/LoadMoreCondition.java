/*
 * A single check that reports whether more items may be loaded.
 */
package com.quavatro.cyvozo.base.ui.recycleview.helper;

public interface LoadMoreCondition {
    boolean canLoadMore();
}
