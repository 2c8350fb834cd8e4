package com.quavatro.cyvozo.imchat.event;

/**
 * The contact list must be read again.
 */
public class ContactsNotifyEvent {
}
