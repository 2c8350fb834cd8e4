package com.quavatro.cyvozo.base.ui.listview.cell;

/**
 * A list row view that shows one item.
 */
public interface CellBinder {

    void bind(Object item, int position);
}
