package com.quavatro.cyvozo.business.room.admin.event;

/**
 * Posted on the event bus after a manager sent one of the quick public messages (welcome,
 * thanks) from the manage dialog.
 */
public class QuickMessageSentEvent {
}
