/*
 * Keeps at most one broadcast connection process-wide behind a lock. subscribe creates it, swaps
 * it for a new one when the slot changes, or keeps it for the same slot. release shuts the
 * connection down and clears it.
 */
package com.wellara.conn.broadcast;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.uint.UInt32;

/**
 * 处理广播的信息
 */

public class BroadcastManager {
    private static final Object lock = new Object();
    private static BroadcastConnection current;

    public static BroadcastConnection getCurrent() {
        synchronized (lock) {
            return current;
        }
    }

    /**
     * With the same slot the existing connection is kept and only its liveId is updated; a
     * different slot shuts it down and connects a new one. startSubscribe runs outside the lock.
     */
    public static void subscribe(UInt32 userId, String newLiveId, int newSlot) {
        BroadcastConnection connection;
        synchronized (lock) {
            if (current == null) {
                current = ConnectionManager.createSa(userId);
                current.setLiveAndSlot(newLiveId, newSlot);
                current.connect("broadcast conn first subscribe");
            } else {
                if (newSlot != current.getSlot()) {
                    current.shutdown();
                    current = ConnectionManager.createSa(userId);
                    current.setLiveAndSlot(newLiveId, newSlot);
                    current.connect("broadcast conn subscribe for another slot");
                }
            }
            connection = current;
        }
        connection.setLiveAndSlot(newLiveId, newSlot);
        connection.startSubscribe();
    }

    public static void resume() {
        synchronized (lock) {
            if (current != null) {
                // resume subscribes again through startSubscribe.
                current.startSubscribe();
            }
        }
    }

    public static void release() {
        synchronized (lock) {
            if (current != null && !current.isShutdown()) {
                current.shutdown();
            }
            // Cleared even when the connection was already shut down, so the next subscribe
            // creates a new one.
            current = null;
        }
    }
}
