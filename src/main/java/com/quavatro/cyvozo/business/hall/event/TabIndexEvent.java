/*
 * Carries only the index of the tab to open, set by the constructor.
 */
package com.quavatro.cyvozo.business.hall.event;

/**
 * 打开指定index的tab
 */
public class TabIndexEvent {
    public int index;

    public TabIndexEvent(int index) {
        this.index = index;
    }
}
