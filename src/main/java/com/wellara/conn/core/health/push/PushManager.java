/*
 * Receives server push packets and sends back acknowledgements. Each packet whose command is PUSH
 * or SYNC_PUSH is recorded; if its flags equal ACK, the task ids marked needack in its JSON text
 * are collected and returned in one PUSH_ACK packet, whose entries carry the type string mapped
 * from the incoming command. After a successful handshake event it schedules one SYNC_PUSH request
 * after a random delay, replacing any pending one, and shutdown cancels it. syncTask is only read
 * or written while holding this object's monitor.
 */
package com.wellara.conn.core.health.push;

import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.health.handshake.HandshakeResult;
import com.wellara.conn.core.protocol.BasicFlags;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的接收和处理
 */
public class PushManager implements ConnectionListener {

    /**
     * Maps each push command to the type string written into its ack entries; commands not in the
     * map are not treated as pushes.
     */
    private static final Map<UInt16, String> ackTypes;

    static {
        ackTypes = new HashMap<>();
        ackTypes.put(Cmd.PUSH, "3");
        ackTypes.put(Cmd.SYNC_PUSH, "4");
    }

    private final InkeConnection conn;
    private ScheduledFuture<?> syncTask;

    public PushManager(InkeConnection conn) {
        this.conn = conn;
    }

    /*
     * 消息处理
     */

    @Override
    public void onMessageReceived(InkeProtocol packet) {
        String ackType = ackTypes.get(packet.command);
        if (ackType != null) {
            handlePush(packet, ackType);
        }
        // Acks echoed by the server are only logged.
        if (Cmd.PUSH_ACK.equals(packet.command)) {
            Logger.logDebug("Push", "推送回包消息: " + packet);
        }
    }

    private void handlePush(InkeProtocol packet, String ackType) {
        Logger.logDebug("Push", "接收到推送消息: " + packet);
        // 记录 push 消息
        PushRecorder.getInstance().record(packet);
        // Recording happens first, so pushes that need no ack are still recorded.
        if (!packet.basicFlags.equals(BasicFlags.ACK)) {
            // 不需要回执
            return;
        }
        // The set drops duplicate ids while keeping first-seen order; ids a, b, a yield ack
        // entries a then b.
        Set<String> taskIdSet = new LinkedHashSet<>();
        Utils2.parseJson(packet.text, object -> PushManager.collectTaskId(taskIdSet, object));
        // No ack packet is sent when no entry asked for one.
        if (!taskIdSet.isEmpty()) {
            sendAck(ackType, taskIdSet);
        }
    }

    private static void collectTaskId(Set<String> taskIdSet, JSONObject object) {
        String taskid = object.optString("taskid");
        // A missing needack counts as false, and entries with a missing or empty taskid are
        // skipped even when needack is true.
        boolean needack = object.optBoolean("needack", false);
        if (needack && !TextUtils.isEmpty(taskid)) {
            taskIdSet.add(taskid);
        }
    }

    /**
     * 发送 push ack 消息
     */

    public void sendAck(String ackType, Iterable<String> taskIdList) {
        // Every id goes into a single packet flagged ACK, all sharing the same ack type.
        String json = buildAckBody(ackType, taskIdList);
        InkeProtocol packet = conn.newPacket(Cmd.PUSH_ACK);
        packet.basicFlags = BasicFlags.ACK;
        packet.body = Utils2.toBytes(json);
        conn.sendPacket(packet, new InkeConnection.Callback2() {
            @Override
            public void onSuccess() {
                Logger.logInfo("Push", "推送回包消息发送完成");
            }

            @Override
            public void onFailure(int code, Throwable error) {
                Logger.logError("Push", "推送回包消息发送失败，code: " + code, error);
            }
        });
    }

    /**
     * Builds one object per id, for example {"type":"3","taskid":"t1"} for a PUSH, and lets the
     * connection wrap the array; an empty iterable gives an empty array.
     */
    private String buildAckBody(String ackType, Iterable<String> taskIdList) {
        JSONArray array = new JSONArray();
        for (String taskid : taskIdList) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", ackType);
                json.put("taskid", taskid);
                array.put(json);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
        }
        return conn.buildArrayBody(array);
    }

    /*
     * 发送 syncPush
     */

    @Override
    public void onUserEvent(Object event) {
        // Failed handshakes and every other event type are ignored.
        if (!(event instanceof HandshakeResult) ||
                !((HandshakeResult) event).success) {
            // 仅处理握手成功的状态
            return;
        }
        // Holding the monitor keeps a concurrent shutdown from running between the cancel and the
        // new assignment, which could leave a task uncancelled.
        synchronized (this) {
            Utils2.cancelFuture(syncTask);
            // The random delay of 1 to 20 seconds spreads sync requests out after handshakes; a
            // new handshake cancels and replaces a task that has not yet run.
            syncTask = ConnectionManager.getExecutor().schedule(this::sendSyncPush,
                    Utils2.randomInRange(1, 20), TimeUnit.SECONDS);
        }
    }

    private void sendSyncPush() {
        InkeProtocol packet = conn.newPacket(Cmd.SYNC_PUSH);
        conn.sendPacket(packet, new InkeConnection.Callback2() {
            @Override
            public void onFailure(int code, Throwable error) {
                Logger.logError("Push", "syncPush send fail, code: " + code, error);
            }

            @Override
            public void onSuccess() {
                Logger.logDebug("Push", "syncPush send success");
            }
        });
    }

    /*
     * 其它
     */

    @Override
    public void onShutdown() {
        synchronized (this) {
            Utils2.cancelFuture(syncTask);
        }
    }

}
