package com.quavatro.cyvozo.mechanism.event;

/** Posted when the user's blacklist relation to another user changes: that user and the action. */
public class BlackStateEvent {

    public final int uid;
    public final int action;

    public BlackStateEvent(int uid, int action) {
        this.uid = uid;
        this.action = action;
    }
}
