package com.quavatro.cyvozo.business.social.tab.event;

/**
 * Posted by the party home screen once every permission a party room needs is held; the party
 * tab then creates the party.
 */
public class PermissionGrantedEvent {
}
