package com.quavatro.cyvozo.teenmodecomponent.helper;

import de.greenrobot.event.EventBus;

/**
 * The teen-mode password pages' own event bus, apart from the default one, so that their
 * LockerFinishEvent reaches only the component and the password page.
 */
public class EventBusHelper {

    private static final EventBus BUS = new EventBus();

    public static EventBus getInstance() {
        return BUS;
    }
}
