/*
 * Contract for a view that shows one item of type T, with selected, loading and reset states.
 */
package com.quavatro.cyvozo.business.room.action.view;

public interface ActionSelectable<T> {
    T getItem();

    void reset();

    void setData(T item, boolean isSelected);

    void setLoading(boolean isLoading);
}
