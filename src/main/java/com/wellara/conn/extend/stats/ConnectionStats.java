/*
 * Connection listener that counts connect attempts, successes and received messages, and logs each
 * lifecycle event with timings under the given tag. Every callback is synchronized on the
 * instance, so counters and timestamps change one event at a time. Totals are printed on shutdown,
 * and the time from connect success and from activation to the first message is logged once.
 */
package com.wellara.conn.extend.stats;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.protocol.MessageTypes;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

public class ConnectionStats implements ConnectionListener {
    /**
     * 统计
     */
    private int receiveMsgCount = 0;

    private final String logTag;

    public ConnectionStats(String logTag) {
        this.logTag = logTag;
    }

    @Override
    synchronized public void onShutdown() {
        Logger.logInfo(logTag, "onShutdown() called");
        Logger.logInfo(logTag, "stat: total receiveMsgCount: " + receiveMsgCount
                + ", totalConnectTimes: " + connectTimes
                + ", successConnectTimes: " + successConnectTimes);
    }

    /**
     * 统计
     */
    private int connectTimes = 0;
    private int successConnectTimes = 0;
    private int totalConnectCost = 0;
    /**
     * -1 until the first connect start, so the first logged gap is the raw clock value plus 1
     * rather than a real interval.
     */
    private volatile long connectStartTime = -1;
    @Override
    synchronized public void onConnectStart() {
        // Logged before the start time is overwritten, so it measures from the previous attempt's
        // start.
        Logger.logInfo(logTag, "onConnectStart() called, cost since last connect: " + (Utils2.currentTimeMillis() - connectStartTime));
        connectStartTime = Utils2.currentTimeMillis();
        connectTimes++;
    }

    /*
     * 统计
     */
    private long connectSuccessTime;
    /**
     * Zero until the first activation, so gaps measured against it before then equal the raw clock
     * value.
     */
    private long lastActiveTime;

    @Override
    synchronized public void onConnectSuccess(ConnAddress addr, long cost) {
        Logger.logInfo(logTag, "onConnectSuccess，addr: " + addr + ", cost: " + cost);

        connectSuccessTime = Utils2.currentTimeMillis();
        successConnectTimes++;
        totalConnectCost += cost;
    }

    @Override
    synchronized public void onConnectCanceled(ConnAddress addr, long cost) {
        Logger.logInfo(logTag, "onConnectCanceled() called with: addr = [" + addr + "], cost = [" + cost + "]");
    }

    @Override
    synchronized public void onConnectFailed(Throwable cause, long cost) {
        Logger.logInfo(logTag, "onConnectFailed() called with: cause = [" + cause + "], cost = [" + cost + "]");
    }

    @Override
    synchronized public void onExceptionCaught(Throwable cause) {
        Logger.logInfo(logTag, "onExceptionCaught() called with: cause = [" + cause + "]");
    }

    @Override
    synchronized public void onChannelActive() {
        Logger.logInfo(logTag, "onChannelActive() called");
        lastActiveTime = Utils2.currentTimeMillis();
    }

    @Override
    synchronized public void onChannelInactive() {
        Logger.logInfo(logTag, "onChannelInactive() called");
        // Active time runs from the latest onChannelActive, while the message count is the
        // lifetime total, not per channel.
        Logger.logInfo(logTag, "active time: " + (Utils2.currentTimeMillis() - lastActiveTime)
                + ", receiveMsgCount: " + receiveMsgCount);
    }

    @Override
    synchronized public void onUserEvent(Object evt) {
        Logger.logInfo(logTag, "onUserEvent() called with: evt = [" + evt + "]");

    }

    @Override
    synchronized public void onMessageReceived(InkeProtocol msg) {
        receiveMsgCount++;

        // Example: with connectSuccessTime 1000 and the first message at 1250, the log reads 250
        // since connected.
        if (receiveMsgCount == 1) {
            long now = Utils2.currentTimeMillis();
            Logger.logInfo(logTag, "receive first msg, cost since connected: " + (now - connectSuccessTime)
                    + ", cost since last active: " + (now - lastActiveTime));
        }

        // Any result code other than TYPE_ZERO_ALT is logged as a warning, after the message has
        // already been counted.
        if (!msg.resultCode.equals(MessageTypes.TYPE_ZERO_ALT)) {
            Logger.logWarn(logTag, "收到resCode不成功的消息: " + msg);
        }
    }
}
