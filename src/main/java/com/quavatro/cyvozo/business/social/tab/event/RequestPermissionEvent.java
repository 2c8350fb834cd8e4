package com.quavatro.cyvozo.business.social.tab.event;

/**
 * Asks the party home screen to request the permissions a party room needs.
 */
public class RequestPermissionEvent {
}
