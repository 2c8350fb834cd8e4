/*
 * Holds a card's data and the view it binds into; attach stores a non-null view and runs only
 * updateView, refresh reruns updateView and then bindData, and neither does anything until a view
 * is present.
 */
package com.quavatro.cyvozo.common.card.rec.base;

/**
 * @desc 卡片、卡片数据、卡片View
 */
public abstract class BaseCard<DATA, VIEW> {
    protected DATA data;
    protected VIEW view;

    public BaseCard(DATA data) {
        this.data = data;
    }

    public BaseCard() {
    }

    public VIEW getView() {
        return view;
    }

    public void attach(VIEW view) {
        if (view == null) return;
        this.view = view;
        updateView();
    }

    public void refresh() {
        if (view == null) return;
        updateView();
        bindData();
    }

    public abstract void bindData();

    public void setData2(DATA data) {
        this.data = data;
    }

    protected abstract void updateView();
}
