package com.wellara.conn.core.heartbeat;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.support.ConnUtils;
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

    private volatile long lastPongTime = ConnUtils.nowMillis();


    /**
     * @param heartbeatType   心跳类型
     */
    public HeartbeatTask(InkeConnection connection, long intervalSeconds, UInt16 heartbeatType) {
        this.connection = connection;
        this.intervalSeconds = intervalSeconds;
        this.heartbeatType = heartbeatType;
    }

    @Override
    public void onReceive(InkeProtocol response) {
        if (response.command.equals(heartbeatType)) {
            Logger.debug(TAG, "接收到心跳回包: " + response.resultCode);
            connection.onMessage(new HeartbeatLatency(ConnUtils.nowMillis() - lastPongTime));
        }
    }

    @Override
    public void onStart() {
        startTimer();
    }

    @Override
    public void onStop() {
        stopTimer();
    }

    /**
     * 开始固定频率发送心跳
     */
    private synchronized void startTimer() {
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
        Logger.info(TAG, "发送心跳, conn:" + connection);
        InkeProtocol p = connection.newPacket(heartbeatType);
        connection.sendPacket(p, new InkeConnection.SendCallback() {
            @Override
            public void onFailure(int stage, Throwable cause) {
                Logger.error(TAG, "send heartbeat failed, code: " + stage, cause);
            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "send heartbeat success");
                lastPongTime = ConnUtils.nowMillis();
            }
        });
    }


    /**
     * stop heartbeat
     */
    private synchronized void stopTimer() {
        Logger.debug(TAG, "stop heartbeat, conn:" + connection);
        if (timerFuture != null) {
            timerFuture.cancel(/*mayInterruptIfRunning*/true);
            timerFuture = null;
        }
    }
}
