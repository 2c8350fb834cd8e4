package com.quavatro.cyvozo.business.homehall.api.entity.event;

/**
 * The argument of the "event_goto_hall" event: the main tab to select (type) and, optionally,
 * the hall position, key and title to go to.
 */
public class GotoHallParam {
    public int type;
    /** -1 means no position was given. */
    public int position = -1;
    public boolean smoothScroll = true;
    public String key;
    public String title;
    /** Where the jump comes from. */
    public String source;

    public GotoHallParam(int type) {
        this.type = type;
    }

    public GotoHallParam(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public GotoHallParam(int type, boolean smoothScroll) {
        this.type = type;
        this.smoothScroll = smoothScroll;
    }
}
