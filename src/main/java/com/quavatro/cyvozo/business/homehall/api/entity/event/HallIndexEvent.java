package com.quavatro.cyvozo.business.homehall.api.entity.event;

/**
 * Tells the hall's pages which of its tabs is now shown.
 */
public class HallIndexEvent {
    public int index;

    public HallIndexEvent(int index) {
        this.index = index;
    }
}
