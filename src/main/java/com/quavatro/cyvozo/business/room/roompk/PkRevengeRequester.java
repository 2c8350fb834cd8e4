/*
 * Sends three PK revenge commands, init, reply and start, as PK_REVENGE messages through one
 * MessageSender. Each method builds a body whose b field comes from AppUtils2.buildEventJson with
 * the event name and adds its own fields. attachLiveId then adds the live id before sending.
 * Results go to an optional Action2 as a success flag and a text. Nothing is sent, and the
 * callback is never called, when RoomEventSender is disabled or building the JSON throws.
 */
package com.quavatro.cyvozo.business.room.roompk;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.conn.extend.message.MessageSender;
import com.wellara.conn.extend.message.OutgoingMessage;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action2;

public class PkRevengeRequester {
    private final String liveId;
    /**
     * One sender is created per requester and reused for every command.
     */
    private MessageSender connectionClient = null;

    public PkRevengeRequester(final String liveId) {
        PkAssertions.ensureState(liveId != null);
        this.liveId = liveId;
        connectionClient = new MessageSender();
    }

    /**
     * Asks to start a revenge round for pkId; the callback gets true with "success" on any
     * response, or false with "errorCode:" plus the code on error.
     */
    public void sendRevengeInit(final String pkId, final Action2<Boolean, String> callback) {
        if (RoomEventSender.isEnabled()) {
            try {
                final JSONObject json = buildCommand("c.pkrevengeinit");
                // pk_id goes at the top level beside b, unlike the other two commands, which nest
                // their fields in pk_revenge_info.
                json.put("pk_id", pkId);
                final OutgoingMessage.Builder builder = OutgoingMessage.builder(RoomEventType.PK_REVENGE, attachLiveId(json)).setCallback(new MessageCallback() {
                    @Override public void onError(int errorCode, Throwable throwable) {
                        if (callback != null) {
                            callback.call(false, "errorCode:" + errorCode);
                        }
                    }

                    @Override public void onMessage(JSONObject response) {
                        handleErrorPush(RoomEventType.PK_REVENGE, response);
                        if (callback != null) {
                            callback.call(true, "success");
                        }
                    }
                });
                connectionClient.send(builder.build());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendRevengeReply(boolean agree, int userRole, String pkId, int targetUser,
        final Action2<Boolean, String> callback) {
        if (RoomEventSender.isEnabled()) {
            try {
                // The reply carries role, agree as status, pk_id and the other user's id inside
                // pk_revenge_info.
                final JSONObject json = buildCommand("c.pkrevengeam");
                JSONObject infoObj = new JSONObject();
                infoObj.put("role", userRole);
                infoObj.put("status", agree);
                infoObj.put("pk_id", pkId);
                infoObj.put("other_uid", targetUser);
                json.put("pk_revenge_info", infoObj);
                final OutgoingMessage.Builder builder = OutgoingMessage.builder(RoomEventType.PK_REVENGE, attachLiveId(json)).setCallback(new MessageCallback() {
                    @Override public void onError(int errorCode, Throwable throwable) {
                        String errStr = "errorCode:" + errorCode;
                        // Error code 601 is reported with a fixed user-facing message instead of
                        // the numeric code.
                        if (errorCode == 601) {
                            errStr = "对方未使用最新版本";
                        }
                        if (callback != null) {
                            callback.call(false, errStr);
                        }
                    }

                    @Override public void onMessage(JSONObject response) {
                        // An err of 601 inside b is a failure with the same fixed message; a
                        // missing err reads as 0 and counts as success. A response with no b
                        // object throws, and it is still reported as success before
                        // handleErrorPush sees it.
                        try {
                            JSONObject body = response.getJSONObject("b");
                            if (body.optInt("err") == 601) {
                                if (callback != null) {
                                    callback.call(false, "对方未使用最新版本");
                                }
                            } else {
                                if (callback != null) {
                                    callback.call(true, "success");
                                }
                            }
                        }catch (JSONException e){
                            if (callback != null) {
                                callback.call(true, "success");
                            }
                            handleErrorPush(RoomEventType.PK_REVENGE, response);
                        }
                    }
                });
                connectionClient.send(builder.build());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendRevengeStart(int userRole, String pkId, int targetUserA, int targetUserB,
        final Action2<Boolean, String> callback) {
        if (RoomEventSender.isEnabled()) {
            try {
                JSONObject json = buildCommand("c.pkrevengestart");
                JSONObject infoObj = new JSONObject();
                // uids holds both user ids in order, A then B.
                JSONArray array = new JSONArray();
                array.put(targetUserA);
                array.put(targetUserB);
                infoObj.put("uids", array);
                infoObj.put("pk_id", pkId);
                infoObj.put("role", userRole);
                json.put("pk_revenge_info", infoObj);
                final OutgoingMessage.Builder builder = OutgoingMessage.builder(RoomEventType.PK_REVENGE, attachLiveId(json)).setCallback(new MessageCallback() {
                    @Override public void onError(int errorCode, Throwable throwable) {
                        if (callback != null) {
                            callback.call(false, "errorCode:" + errorCode);
                        }
                    }

                    @Override public void onMessage(JSONObject response) {
                        handleErrorPush(RoomEventType.PK_REVENGE, response);
                        if (callback != null) {
                            callback.call(true, "success");
                        }
                    }
                });
                connectionClient.send(builder.build());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the event json built for ev under key b, with an empty first argument to
     * buildEventJson.
     */
    private JSONObject buildCommand(String ev) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("b", AppUtils2.buildEventJson("", ev));
        return json;
    }

    /**
     * Adds liveid at the top level next to b; a JSONException is ignored and the object is
     * returned as it is.
     */
    private JSONObject attachLiveId(JSONObject params) {
        PkAssertions.ensureState(liveId != null);
        try {
            params.put("liveid", liveId);
        } catch (JSONException ignored) {
        }
        return params;
    }

    /**
     * Shows a toast only when the type is ROOM_CHANNEL or ROOM_BROADCAST, b's ev is c.ch or c.br,
     * err is -17 or -7, and b carries non-empty text under c; any missing piece returns without
     * action.
     */
    private void handleErrorPush(UInt16 type, JSONObject object) {
        if (RoomEventType.ROOM_CHANNEL.equals(type) || RoomEventType.ROOM_BROADCAST.equals(type)) {
            if (object == null) {
                return;
            }
            JSONObject b = object.optJSONObject("b");
            if (b == null) {
                return;
            }
            String ev = b.optString("ev");
            if (!TextUtils.equals("c.ch", ev) && !TextUtils.equals("c.br", ev)) {
                return;
            }
            int err = b.optInt("err");
            String text = b.optString("c");
            if (err == -17 || err == -7) {
                if (!TextUtils.isEmpty(text)) { ToastUtils.show(text); }
            }
        }
    }
}
