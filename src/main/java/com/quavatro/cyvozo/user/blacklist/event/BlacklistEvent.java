package com.quavatro.cyvozo.user.blacklist.event;

/**
 * Posted when the blacklist state of the shown user changes or is asked for; status is the action
 * code the posting view uses (0, 1, 3, 4).
 */
public class BlacklistEvent {
    public int status;

    public BlacklistEvent(int status) {
        this.status = status;
    }
}
