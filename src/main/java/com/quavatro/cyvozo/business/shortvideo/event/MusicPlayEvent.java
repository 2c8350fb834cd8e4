package com.quavatro.cyvozo.business.shortvideo.event;

/**
 * Posted on the EventBus when the short video music starts (1) or finishes (2).
 */
public class MusicPlayEvent {
    public int state;

    public MusicPlayEvent(int state) {
        this.state = state;
    }
}
