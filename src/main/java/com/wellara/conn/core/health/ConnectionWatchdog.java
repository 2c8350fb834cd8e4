/*
 * Keeps a connection alive. Once the channel becomes active, it checks every second whether the
 * connection has lost its channel without being shut down and, if so, asks it to reconnect. It
 * runs the same check when the channel goes inactive, and it reconnects at once on any
 * TimeoutEvent, such as the handshake timeout.
 */
package com.wellara.conn.core.health;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.timer.TimeoutEvent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ConnectionWatchdog implements ConnectionListener {

    private final InkeConnection connection;
    private ScheduledFuture<?> routineTask;

    public ConnectionWatchdog(InkeConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onChannelActive() {
        synchronized (this) {
            // Cancelling the earlier task first keeps one periodic check per watchdog when the
            // channel is reactivated. The lock makes this swap atomic with onShutdown's cancel.
            Utils2.cancelFuture(routineTask);
            routineTask = ConnectionManager.getExecutor().scheduleAtFixedRate(this::checkRoutine,
                    /*initialDelay*/1, /*period*/1, TimeUnit.SECONDS);
        }
    }

    /**
     * 定时任务, 检查连接
     */
    private void checkRoutine() {
        checkConnection("routine check");
    }

    private void checkConnection(String reason) {
        if (!connection.hasChannel() && !connection.isShutdown()) {
            connection.reconnect(reason + ", " + connection);
        }
    }

    @Override
    public void onUserEvent(Object message) {
        if (message instanceof TimeoutEvent) {
            int id = ((TimeoutEvent) message).id;
            // Unlike checkConnection, this reconnects without testing channel or shutdown state;
            // the event id goes into the reason text.
            connection.reconnect("timeout-" + id);
        }
    }

    @Override
    public void onChannelInactive() {
        checkConnection("channelInActive");
    }

    @Override
    public void onShutdown() {
        synchronized (this) {
            Utils2.cancelFuture(routineTask);
        }
    }
}
