/*
 * Sends subscribe requests for one of three action types and turns the server's reply into a
 * SubscribeResultEvent. sendSubscribe stores the action and send time in shared volatile fields,
 * and once the packet is written it arms a timer set to the heartbeat timeout. A SUBSCRIBE reply
 * cancels the timer; if the timer fires first, a TimeoutEvent is delivered through conn.onMessage.
 * Only one pending action is kept, so a reply is reported against the most recently requested
 * action. createDomainRequest builds the same packet without sending it, timing it or recording
 * it.
 */
package com.wellara.conn.core.health.subscribe;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.timer.DelayedTask;
import com.wellara.conn.core.timer.TimeoutEvent;
import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.TimeUnit;

/**
 * 请求订阅及订阅应答处理
 */
public class SubscribeManager implements ConnectionListener {

    /**
     * These values are written as the first 16-bit field of the request body by
     * SubscribeParams.encode.
     */
    public static final UInt16 ACTION_DOMAIN = UInt16.of(0x100);       // 大域名
    public static final UInt16 ACTION_GROUP = UInt16.of(0x200);        // 群组
    public static final UInt16 ACTION_TOPIC = UInt16.of(0x300);        // 主题

    // 订阅超时检测
    private final DelayedTask timer = new DelayedTask(
            ConnectionManager.getExecutor(),
            ConnectionManager.getHeartbeatTimeout(),
            TimeUnit.MILLISECONDS);
    private final InkeConnection conn;
    // 当前请求的订阅类型
    private volatile UInt16 pendingAction;
    // 请求时间
    private volatile long sentAt;

    public SubscribeManager(InkeConnection conn) {
        this.conn = conn;
    }

    /*
     * 响应处理
     */

    @Override
    public void onMessageReceived(InkeProtocol packet) {
        if (!packet.command.equals(Cmd.SUBSCRIBE)) {
            return;
        }
        // Any SUBSCRIBE reply cancels the single timer, whichever request it answers.
        timer.cancel();
        Logger.logDebug("Subscribe", "subscribe response: " + packet);
        handleResponse(packet);
    }

    private void handleResponse(InkeProtocol packet) {
        // The body is decoded only for zero-type results, and only to log it; failures skip
        // decoding.
        if (Utils2.isZeroType(packet)) {
            // 处理订阅返回结果
            SubscribeResponse resp = SubscribeResponse.decode(packet.body);
            Logger.logInfo("Subscribe", "订阅回执: " + resp);
        }
        // Cost runs from the last send; a request sent at 5000 ms and answered at 5120 ms reports
        // 120.
        SubscribeResultEvent event = new SubscribeResultEvent(
                pendingAction,
                Utils2.isZeroType(packet),
                packet.resultCode,
                Utils2.currentTimeMillis() - sentAt
        );
        conn.onMessage(event);
    }

    /*
     * 请求发送
     */

    public void subscribeGroup(String liveId) {
        sendSubscribe(ACTION_GROUP, liveId);
    }

    public void subscribeDomain(String liveId) {
        sendSubscribe(ACTION_DOMAIN, liveId);
    }

    public void subscribeTopic(String liveId) {
        sendSubscribe(ACTION_TOPIC, liveId);
    }

    public InkeProtocol createDomainRequest(String liveId) {
        return buildPacket(ACTION_DOMAIN, liveId);
    }

    private void sendSubscribe(UInt16 action, String liveId) {
        pendingAction = action;
        sentAt = Utils2.currentTimeMillis();
        InkeProtocol packet = buildPacket(action, liveId);
        conn.sendPacket(packet, new InkeConnection.Callback2() {
            @Override
            public void onSuccess() {
                Logger.logDebug("Subscribe", "subscribe send success");
                // The timer is armed only after a successful write, so a failed send never
                // produces a timeout event.
                timer.schedule(() -> onTimeout(action, liveId));
            }

            @Override
            public void onFailure(int code, Throwable error) {
                Logger.logError("Subscribe", "subscribe send fail", error);
            }

            private void onTimeout(UInt16 action, String liveId) {
                Logger.logInfo("Subscribe", "subscribe timeout: action: " + action + ", liveId: " + liveId);
                sendTimeoutPing();
            }
        });
    }

    private InkeProtocol buildPacket(UInt16 action, String liveId) {
        InkeProtocol packet = conn.newPacket(Cmd.SUBSCRIBE);
        packet.body = SubscribeParams.encode(action, SubscribeParams.of(liveId));
        return packet;
    }

    private void sendTimeoutPing() {
        // Carries the timer delay so listeners know how long the reply was awaited.
        TimeoutEvent event = new TimeoutEvent(2, timer.getDelayMillis());
        conn.onMessage(event);
    }

    /*
     * 其它
     */

    @Override
    public void onShutdown() {
        // Cancels any armed timeout so it cannot fire after shutdown.
        timer.cancel();
    }

}
