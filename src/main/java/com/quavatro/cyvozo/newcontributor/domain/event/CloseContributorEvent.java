package com.quavatro.cyvozo.newcontributor.domain.event;

/**
 * Posted on the EventBus to close the contributor board page.
 */
public class CloseContributorEvent {
}
