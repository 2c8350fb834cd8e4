package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

/**
 * The row kinds of a MultiItemListAdapter: how many there are, each item's kind and its layout.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T item);

    int getItemViewType(int position, T item);

    int getViewTypeCount();
}
