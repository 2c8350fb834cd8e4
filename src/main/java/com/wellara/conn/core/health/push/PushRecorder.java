package com.wellara.conn.core.health.push;

import com.wellara.conn.core.InkeProtocol;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Keeps the most recent push packets received on the user connection.
 */
public class PushRecorder {
    private static final int CAPACITY = 50;
    private static final PushRecorder INSTANCE = new PushRecorder();

    private final Deque<InkeProtocol> recent = new ArrayDeque<>();

    public static PushRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(InkeProtocol packet) {
        recent.addLast(packet);
        if (recent.size() > CAPACITY) {
            recent.removeFirst();
        }
    }

    public synchronized List<InkeProtocol> getRecent() {
        return new ArrayList<>(recent);
    }
}
