package com.wellara.conn.core;

import com.wellara.conn.core.address.ConnAddress;

/**
 * Lifecycle callbacks of an {@link InkeConnection}; every callback has an empty default, so a
 * listener overrides only what it needs.
 */
public interface ConnectionListener {

    /**
     * A connect attempt starts.
     */
    default void onConnectStart() {
    }

    /**
     * The socket to addr is connected, cost ms after the attempt started.
     */
    default void onConnectSuccess(ConnAddress addr, long cost) {
    }

    /**
     * The connect attempt to addr was cancelled.
     */
    default void onConnectCanceled(ConnAddress addr, long cost) {
    }

    default void onConnectFailed(Throwable cause, long cost) {
    }

    default void onChannelActive() {
    }

    default void onChannelInactive() {
    }

    default void onExceptionCaught(Throwable cause) {
    }

    /**
     * An event of the connection: results, timeouts, codec failures.
     */
    default void onUserEvent(Object event) {
    }

    default void onMessageReceived(InkeProtocol msg) {
    }

    default void onShutdown() {
    }
}
