/*
 * Sends a packet of heartbeatType on the shared executor every intervalSeconds, starting 2 seconds
 * after the channel first becomes active, and stops on shutdown. Each successful send stamps
 * lastPongTime. When a reply with the same command arrives, the time since that stamp is posted to
 * the connection as an RttEvent. For example, a send that completes at 10,000 ms and a reply at
 * 10,150 ms give an RTT of 150.
 */
package com.wellara.conn.core.heartbeat;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.health.rtt.RttEvent;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HeartbeatTask implements ConnectionListener {

    private static final String TAG = "Heartbeat";

    private final InkeConnection connection;
    private final long intervalSeconds;
    private final UInt16 heartbeatType;
    private volatile ScheduledFuture<?> timerFuture;

    /**
     * Despite its name, this is updated when a heartbeat send succeeds, not when a reply arrives.
     */
    private volatile long lastPongTime = Utils2.currentTimeMillis();


    /**
     * @param heartbeatType   心跳类型
     */
    public HeartbeatTask(InkeConnection connection, long intervalSeconds, UInt16 heartbeatType) {
        this.connection = connection;
        this.intervalSeconds = intervalSeconds;
        this.heartbeatType = heartbeatType;
    }

    @Override
    public void onMessageReceived(InkeProtocol response) {
        if (response.command.equals(heartbeatType)) {
            Logger.logDebug(TAG, "接收到心跳回包: " + response.resultCode);
            connection.onMessage(new RttEvent(Utils2.currentTimeMillis() - lastPongTime));
        }
    }

    @Override
    public void onChannelActive() {
        startTimer();
    }

    @Override
    public void onShutdown() {
        stopTimer();
    }

    /**
     * 开始固定频率发送心跳
     */
    private synchronized void startTimer() {
        // A non-null future means the timer is already running, so later channel activations
        // neither restart nor reschedule it until stopTimer clears it.
        if (timerFuture != null) {
            return;
        }
        timerFuture = ConnectionManager.getExecutor().scheduleAtFixedRate(this::sendHeartbeat,
                /*initialDelay*/2, /*period*/intervalSeconds, TimeUnit.SECONDS);
    }


    /**
     * 发送心跳
     */
    private void sendHeartbeat() {
        Logger.logInfo(TAG, "发送心跳, conn:" + connection);
        InkeProtocol p = connection.newPacket(heartbeatType);
        connection.sendPacket(p, new InkeConnection.Callback2() {
            @Override
            public void onFailure(int stage, Throwable cause) {
                Logger.logError(TAG, "send heartbeat failed, code: " + stage, cause);
            }

            @Override
            public void onSuccess() {
                Logger.logDebug(TAG, "send heartbeat success");
                lastPongTime = Utils2.currentTimeMillis();
            }
        });
    }


    /**
     * stop heartbeat
     */
    private synchronized void stopTimer() {
        Logger.logDebug(TAG, "stop heartbeat, conn:" + connection);
        if (timerFuture != null) {
            // Cancelling may interrupt a send in progress. The field is cleared so that a later
            // startTimer can schedule again.
            timerFuture.cancel(/*mayInterruptIfRunning*/true);
            timerFuture = null;
        }
    }
}
