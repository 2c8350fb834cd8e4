package com.quavatro.cyvozo.business.main.notification.entity;

/**
 * Posted on the event bus when the stored feed notifications changed (read, removed); the list
 * reloads on it.
 */
public class FeedNotifyChangeEvent {
}
