/*
 * Carries only the position of the tab to open, given at construction.
 */
package com.quavatro.cyvozo.business.hall.event;

/**
 * 打开推荐tab、指定对应位置的tab
 */
public class TabPositionEvent {
    public int position;

    public TabPositionEvent(int position) {
        this.position = position;
    }
}
