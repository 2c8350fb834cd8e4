/*
 * Pairs one list entry with the view type the adapter reports for it, so rows of several kinds can
 * share one list.
 */
package com.quavatro.cyvozo.base.ui.recycleview.item;

public class ItemData {
    public int getViewType() {
        return viewType;
    }

    /**
     * Stays 0 unless the two-argument constructor sets it.
     */
    private int viewType;

    public Object getData() {
        return data;
    }

    private Object data;


    /**
     * 适用范围  ：页面只有一个itemType
     * viewType ：= 0
     */
    public ItemData(Object item) {
        data = item;
    }

    /**
     * 适用范围：页面有多个item type
     * type:代表当前item的类型
     */
    public ItemData(int type, Object item) {
        viewType = type;
        data = item;
    }
}
