/*
 * Keeps two listener lists, one for main-connection plugins and one for backup plugins, and skips
 * a listener that is already present by equals. The getters return the live copy-on-write lists,
 * so callers iterate over a snapshot that later adds do not change.
 */
package com.quavatro.cyvozo.conn.listener;

import com.wellara.conn.core.ConnectionListener;
import com.quavatro.cyvozo.conn.api.ConnectionPlugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnListenerRegistry implements ConnectionPlugins {

    private final List<ConnectionListener> connectListeners = new CopyOnWriteArrayList<>();

    private final List<ConnectionListener> disconnectListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addPlugin(ConnectionListener plugin) {
        if (connectListeners.contains(plugin)) {
            return;
        }
        connectListeners.add(plugin);
    }

    @Override
    public void addBackupPlugin(ConnectionListener plugin) {
        if (disconnectListeners.contains(plugin)) {
            return;
        }
        disconnectListeners.add(plugin);
    }

    @Override
    public List<ConnectionListener> getPlugins() {
        return connectListeners;
    }

    @Override
    public List<ConnectionListener> getBackupPlugins() {
        return disconnectListeners;
    }


}
