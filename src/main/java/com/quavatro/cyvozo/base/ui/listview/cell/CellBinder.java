package com.quavatro.cyvozo.base.ui.listview.cell;

/**
 * A list row view that shows one item of type T.
 */
public interface CellBinder<T> {

    void bind(T item, int position);
}
