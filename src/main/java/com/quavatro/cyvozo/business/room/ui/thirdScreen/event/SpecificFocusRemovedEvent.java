package com.quavatro.cyvozo.business.room.ui.thirdScreen.event;

/**
 * Posted once an anchor has been taken off the special-focus list: the anchor's uid.
 */
public class SpecificFocusRemovedEvent {
    public final int uid;

    public SpecificFocusRemovedEvent(int uid) {
        this.uid = uid;
    }
}
