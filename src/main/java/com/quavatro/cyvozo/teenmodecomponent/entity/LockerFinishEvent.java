package com.quavatro.cyvozo.teenmodecomponent.entity;

/**
 * Posted when the teen-mode password page closes: unlocked is true when the guardian's password
 * opened the app, so that pages are not locked again.
 */
public class LockerFinishEvent {

    public final boolean unlocked;

    public LockerFinishEvent(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
