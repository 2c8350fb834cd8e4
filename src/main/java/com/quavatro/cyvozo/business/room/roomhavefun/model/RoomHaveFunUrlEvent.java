package com.quavatro.cyvozo.business.room.roomhavefun.model;

/**
 * Posted when a have-fun item of the creator's tool panel hands its page on, rather than opening
 * it itself: the url of the page.
 */
public class RoomHaveFunUrlEvent {
    public final String url;

    public RoomHaveFunUrlEvent(String url) {
        this.url = url;
    }
}
