/*
 * Makes a single connection attempt to the address the listener supplies and reports its outcome
 * to that listener. connect stores the pending future in connectFuture under the object's lock,
 * replacing any earlier one. isConnecting, cancel and getActiveChannel all read that same future.
 */
package com.wellara.conn.core.connect;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import xin.banana.function.Maybe;

/**
 * 单一连接
 */
public class SimpleConnectStrategy implements ConnectStrategy {
    /**
     * 当前的连接尝试
     */
    private ChannelFuture connectFuture;

    @Override
    public void connect(Bootstrap bootstrap, InkeConnection listener) {
        final long beginAt = Utils2.currentTimeMillis();
        listener.notifyReady();

        if (!Utils2.isNetworkAvailable()) {
            // 无网不连接
            Logger.logInfo("SimpleConnectStrategy", "网络未连接");
            // Reported with zero elapsed time, since no attempt was started.
            listener.onConnectFailed(new InkeConnException("No Network"), 0);
            return;
        }
        final ConnAddress address = listener.getSettings();
        if (!ConnAddress.isValid(address)) {
            // 地址无效不连接
            listener.onConnectFailed(new InkeConnException.InvalidConnAddressException("host invalid"), 0);
            return;
        }
        ChannelFuture future;
        synchronized (SimpleConnectStrategy.this) {
            // kept before the channel's handlers or the listener ask for the channel
            future = connectFuture = bootstrap.connect(address.host, address.port);
        }
        future.addListener(complete -> {
                    long period = Utils2.currentTimeMillis() - beginAt;
                    // Three outcomes map to three listener calls: success goes to notifySend,
                    // cancellation (as after cancel) to notifyReceive, and any other failure to
                    // onConnectFailed with its cause.
                    if (complete.isSuccess()) {
                        listener.notifySend(address, period);
                    } else if (complete.isCancelled()) {
                        listener.notifyReceive(address, period);
                    } else {
                        // 连接失败，通知状态
                        listener.onConnectFailed(complete.cause(), period);
                    }
                });
    }

    @Override
    public synchronized boolean isConnecting() {
        // A null future means connect has never started an attempt.
        return connectFuture != null && !connectFuture.isDone();
    }

    @Override
    public synchronized void cancel() {
        if (connectFuture == null) {
            return;
        }
        if (!connectFuture.isDone()) {
            connectFuture.cancel(true);
        }
        // The channel is closed even when the attempt already succeeded, so cancel also ends an
        // established connection.
        Utils2.closeChannel(connectFuture, "SimpleConnectStrategy");
    }

    @Override
    public synchronized Channel getActiveChannel() {
        // Yields null when no attempt exists yet or its channel is not active.
        return Maybe.ofNullable(connectFuture)
                .map(ChannelFuture::channel)
                .filter(Channel::isActive)
                .orElseGet(() -> {
                    //DO NOTHING
                    return null;
                });
    }
}
