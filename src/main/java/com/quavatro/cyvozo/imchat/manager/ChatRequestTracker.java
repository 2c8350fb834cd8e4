package com.quavatro.cyvozo.imchat.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which chat list pages are open: each page takes a session id once and registers it, with
 * the kind of list it shows, while it is attached.
 */
public final class ChatRequestTracker {

    private static final ChatRequestTracker INSTANCE = new ChatRequestTracker();

    private final Map<Integer, Integer> entries = new HashMap<>();
    private int lastId;

    private ChatRequestTracker() {
    }

    public static ChatRequestTracker getInstance() {
        return INSTANCE;
    }

    /** A new session id, never handed out before in this process. */
    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized void addEntry(int sessionId, int type) {
        entries.put(sessionId, type);
    }

    /** Removes the session's entry if it is of that type. */
    public synchronized void removeEntry(int sessionId, int type) {
        Integer registered = entries.get(sessionId);
        if (registered != null && registered == type) {
            entries.remove(sessionId);
        }
    }
}
