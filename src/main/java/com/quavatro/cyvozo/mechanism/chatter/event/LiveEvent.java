/*
 * Wraps one LiveModel reference as an event; the constructor only assigns it.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveEvent {
    public LiveModel live;

    public LiveEvent(LiveModel live) {
        this.live = live;
    }
}
