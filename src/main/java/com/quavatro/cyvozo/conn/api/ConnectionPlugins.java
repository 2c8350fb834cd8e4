/*
 * Shared registry of connection listeners. ConnectionBootstrap adds getPlugins to each user
 * connection and getBackupPlugins to each broadcast connection.
 */
package com.quavatro.cyvozo.conn.api;

import com.wellara.conn.core.ConnectionListener;

import java.util.List;

public interface ConnectionPlugins {
    List<ConnectionListener> getPlugins();

    void addPlugin(ConnectionListener listener);

    List<ConnectionListener> getBackupPlugins();

    void addBackupPlugin(ConnectionListener listener);
}
