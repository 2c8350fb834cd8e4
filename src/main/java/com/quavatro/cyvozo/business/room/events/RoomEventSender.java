package com.quavatro.cyvozo.business.room.events;

import com.wellara.conn.broadcast.BroadcastManager;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.conn.extend.message.MessageSender;
import com.wellara.conn.extend.message.OutgoingMessage;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a room's events to the message server over the user's long connection, each under its
 * RoomEventType command. Joining a room also subscribes the room's broadcast connection, through
 * which the room's messages arrive (RoomEventCenter); leaving releases it.
 */
public class RoomEventSender {

    private static final RoomEventSender INSTANCE = new RoomEventSender();

    private static final MessageSender sender = new MessageSender();

    /** Counts joins, so a leave's late reply can tell whether another room was joined since. */
    private static volatile int joinCount;

    /** The room (live id or chat room id) joined last; "" when none. */
    public volatile String roomId = "";

    private RoomEventSender() {
    }

    public static RoomEventSender getInstance() {
        return INSTANCE;
    }

    /** Events can be sent only while the user's long connection stands. */
    public static boolean isEnabled() {
        return ConnectionHolder.getConnection() != null;
    }

    public static void send(UInt16 type, JSONObject json) {
        sendWithCallback(type, json, MessageCallback.EMPTY);
    }

    /** The callback gets the server's reply to this event (same "b.id"), or the send's error. */
    public static void sendWithCallback(UInt16 type, JSONObject json, MessageCallback callback) {
        if (json == null) {
            return;
        }
        sender.send(OutgoingMessage.builder(type, json)
                .setCallback(callback == null ? MessageCallback.EMPTY : callback)
                .build());
    }

    /** Joins a live room: subscribes its broadcast slot and sends "c.jr". */
    public static void sendRoomJoin(String liveId, String from, int slot, boolean isCreator, boolean isBlockFull) {
        join(liveId, liveId, slot, from, isCreator, isBlockFull);
    }

    /** Joins a chat room, whose messages come on the broadcast slot of the given live id. */
    public static void enterRoom(String roomId, String liveId, int slot, boolean isCreator, boolean isBlockFull) {
        join(roomId, liveId, slot, "", isCreator, isBlockFull);
    }

    private static void join(String roomId, String liveId, int slot, String from, boolean isCreator, boolean isBlockFull) {
        INSTANCE.roomId = roomId == null ? "" : roomId;
        joinCount++;
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        BroadcastManager.subscribe(UInt32.of(uid), liveId, slot);
        JSONObject json = new JSONObject();
        try {
            json.put("b", new JSONObject().put("ev", "c.jr"));
            json.put("liveid", liveId);
            json.put("room_id", INSTANCE.roomId);
            json.put("slot", slot);
            json.put("from", from == null ? "" : from);
            json.put("creator", isCreator ? 1 : 0);
            json.put("block_full", isBlockFull ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(RoomEventType.ROOM_MESSAGE, json);
    }

    public static void sendRoomLeave(boolean wait) {
        leave(INSTANCE.roomId, 0, wait, "");
    }

    public static void sendRoomLeaveById(int requestId, boolean wait) {
        leave(INSTANCE.roomId, requestId, wait, "");
    }

    public static void sendRoomLeaveWithReason(int requestId, boolean wait, String reason) {
        leave(INSTANCE.roomId, requestId, wait, reason);
    }

    /** Leaves a chat room entered with enterRoom. */
    public static void leaveRoom(long roomId, boolean wait) {
        leave(String.valueOf(roomId), 0, wait, "");
    }

    /**
     * Sends "c.lr" for the room. With wait the room's broadcast connection is released once the
     * server has answered (or the send failed), otherwise at once.
     */
    private static void leave(String roomId, int requestId, boolean wait, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", new JSONObject().put("ev", "c.lr"));
            json.put("room_id", roomId);
            json.put("request_id", requestId);
            json.put("reason", reason == null ? "" : reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.roomId = "";
        if (!wait) {
            send(RoomEventType.ROOM_MESSAGE, json);
            BroadcastManager.release();
            return;
        }
        final int joinsAtLeave = joinCount;
        sendWithCallback(RoomEventType.ROOM_MESSAGE, json, new MessageCallback() {
            @Override
            public void onMessage(JSONObject reply) {
                releaseIfNotRejoined(joinsAtLeave);
            }

            @Override
            public void onError(int errorCode, Throwable cause) {
                releaseIfNotRejoined(joinsAtLeave);
            }
        });
    }

    private static void releaseIfNotRejoined(int joinsAtLeave) {
        if (joinsAtLeave == joinCount) {
            BroadcastManager.release();
        }
    }
}
