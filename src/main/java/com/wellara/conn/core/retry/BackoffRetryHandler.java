/*
 * Reconnects a dropped connection, spacing attempts with a BackoffStrategy on the
 * ConnectionManager executor. attach registers the handler as a listener. A successful connect
 * then resets the delay, and an inactive channel resets it and cancels any pending attempt.
 */
package com.wellara.conn.core.retry;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.timer.BackoffStrategy;

/**
 * 负责进行链接断掉后的重连动作
 */
public class BackoffRetryHandler extends ConnectionAwareHandler implements ConnectionListener {

    private final BackoffStrategy backoff;

    public BackoffRetryHandler(int baseDelay, float multiplier, int maxDelay) {
        this.backoff = new BackoffStrategy(baseDelay, multiplier, maxDelay);
    }

    @Override
    public void attach(InkeConnection connection) {
        super.attach(connection);
        connection.addListener((ConnectionListener) this);
    }

    private void logBackoff() {
        // getConnection returns null until attach has run, so retry must come after attach.
        getConnection().connect("backoff retry strategy");
    }

    @Override
    public void retry() {
        backoff.schedule(ConnectionManager.getExecutor(), this::logBackoff);
    }


    @Override
    public void onConnectSuccess(ConnAddress address, long time) {
        backoff.reset();
    }

    @Override
    public void onChannelInactive() {
        backoff.reset();
        backoff.cancelPending();
    }
}
