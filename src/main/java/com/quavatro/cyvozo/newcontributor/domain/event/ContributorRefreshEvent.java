package com.quavatro.cyvozo.newcontributor.domain.event;

/**
 * Posted on the EventBus when the board's list may be swiped back (enabled) or not.
 */
public class ContributorRefreshEvent {
    public final boolean enabled;

    public ContributorRefreshEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
