/*
 * Caches the latest title and income values and delivers them to one title item and one income
 * item, whether they register before or after an update arrives.
 */
package com.quavatro.cyvozo.business.me.view.item;

/**
 * Keeps the latest income data and replays it to the items that are bound after an update.
 */
public class ItemDataBinder {
    private boolean bound = false;
    private TitleItemWrapper titleListener;
    private IncomeItemWrapper statusListener;

    private String text;
    private String color;
    private int count;
    private double ratio;

    public void update(String text, String color, int count, double ratio) {
        if (titleListener != null) {
            // Current listeners are notified first; updateIncome receives text as title, color as
            // subtitle, count as value and ratio as cash.
            titleListener.onTitleChanged(text);
        }
        if (statusListener != null) {
            statusListener.updateIncome(text, color, count, ratio);
        }
        // bound stays true after clearListeners, so a listener set later still gets the cached
        // values.
        bound = true;
        this.text = text;
        this.color = color;
        this.count = count;
        this.ratio = ratio;
    }

    public void setTitleListener(TitleItemWrapper titleListener) {
        this.titleListener = titleListener;
        if (bound) {
            titleListener.onTitleChanged(text);
        }
    }

    public void setStatusListener(IncomeItemWrapper statusListener) {
        this.statusListener = statusListener;
        if (bound) {
            statusListener.updateIncome(text, color, count, ratio);
        }
    }

    public void clearListeners() {
        statusListener = null;
        titleListener = null;
    }
}
