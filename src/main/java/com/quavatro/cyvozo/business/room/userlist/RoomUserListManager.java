package com.quavatro.cyvozo.business.room.userlist;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds who shows a room's user list. When a room screen comes back (resume), each is asked to
 * fetch the list anew if the room's message connection is down, since then no update arrives by
 * itself.
 */
public final class RoomUserListManager {

    /** Shows a room's user list. */
    public interface RoomUserListListener {
        void reconnectSioIfNeeded();
    }

    private static final RoomUserListManager INSTANCE = new RoomUserListManager();

    private final List<RoomUserListListener> listeners = new CopyOnWriteArrayList<>();

    private RoomUserListManager() {
    }

    public static RoomUserListManager getInstance() {
        return INSTANCE;
    }

    public void addListener(RoomUserListListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListener() {
        listeners.clear();
    }

    /** The room is left: nobody shows its list any more. */
    public void clear() {
        listeners.clear();
    }

    /** The room screen is back in front. */
    public void dispatchResume() {
        for (RoomUserListListener listener : listeners) {
            listener.reconnectSioIfNeeded();
        }
    }
}
