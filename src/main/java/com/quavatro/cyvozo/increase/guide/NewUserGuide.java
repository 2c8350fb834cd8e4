package com.quavatro.cyvozo.increase.guide;

import com.quavatro.cyvozo.increase.event.collect.EventCollectApi;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

/**
 * The room's welcome guide for new users: once it has been shown, the event is handed to the
 * server's event collection.
 */
public final class NewUserGuide {

    static final String EVENT_TYPE = "new_user_guide";
    static final String EVENT_NAME = "room";

    private NewUserGuide() {
    }

    public static void collect() {
        EventCollectApi.submitEvent(EVENT_TYPE, EVENT_NAME).subscribe(new DefaultSubscriber<>("NewUserGuide.collect"));
    }
}
