/*
 * Base for retry handlers that hold a single connection, set once through attach, with subclasses
 * supplying retry.
 */
package com.wellara.conn.core.retry;

import com.wellara.conn.core.InkeConnection;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ConnectionAwareHandler {
    private final AtomicReference<InkeConnection> connection = new AtomicReference<>(null);

    public InkeConnection getConnection() {
        return connection.get();
    }

    public void attach(InkeConnection connection) {
        // compareAndSet from null makes a second attach, even a concurrent one, throw instead of
        // replacing the first connection.
        boolean suc = this.connection.compareAndSet(null, connection);
        if (!suc) {
            throw new IllegalStateException("has initialized!");
        }
    }

    public abstract void retry();
}
