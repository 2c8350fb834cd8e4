package com.quavatro.cyvozo.business.room.ui.thirdScreen.event;

/**
 * Posted when the creator's third screen is opened (true) or closed; open room dialogs close on it.
 */
public class ThirdScreenEvent {
    public final boolean open;

    public ThirdScreenEvent(boolean open) {
        this.open = open;
    }
}
