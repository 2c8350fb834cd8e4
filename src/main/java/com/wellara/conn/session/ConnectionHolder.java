/*
 * Holds one process-wide connection behind a lock. start creates it once and calls connect on
 * every call. stop shuts it down and drops it, so the next start builds a new one, since a
 * shut-down connection refuses connect.
 */
package com.wellara.conn.session;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.uint.UInt32;

public class ConnectionHolder {

    private static BaseConnection connection;
    private static final Object lock = new Object();

    public static void start(UInt32 userId, boolean hasHandshake) {
        synchronized (lock) {
            if (connection == null) {
                connection = ConnectionManager.createUa(userId, hasHandshake);
            }
            connection.connect("process start");
        }
    }

    public static BaseConnection getConnection() {
        synchronized (lock) {
            return connection;
        }
    }

    public static void stop() {
        synchronized (lock) {
            if (connection != null) {
                connection.shutdown();
            }
            connection = null;
        }
    }
}
