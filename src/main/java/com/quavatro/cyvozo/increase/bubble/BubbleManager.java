package com.quavatro.cyvozo.increase.bubble;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the state of the follow prompt bubbles: the users whose bubble was taken away (they were
 * followed) and the last status the room reported.
 */
public final class BubbleManager {

    private static final Set<Integer> removedUsers = Collections.synchronizedSet(new HashSet<>());
    private static volatile int status;

    private BubbleManager() {
    }

    /** The user was followed: no bubble is shown for them any more. */
    public static void removeBubble(int userId) {
        removedUsers.add(userId);
    }

    public static boolean isBubbleRemoved(int userId) {
        return removedUsers.contains(userId);
    }

    public static void updateStatus(int newStatus) {
        status = newStatus;
    }

    public static int getStatus() {
        return status;
    }
}
