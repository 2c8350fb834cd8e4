/*
 * Builds JSON room messages and hands each to RoomEventSender as a ROOM_MESSAGE event. Most
 * senders start from buildMessage, which sets the event envelope under "b" with the given type
 * code, the AtomService common parameters as a string and fixed live_type and sub_live_type
 * values, then add their own fields. Those senders send only if every put succeeds, since a
 * JSONException skips the send and is just printed. sendSlot builds a bare object without the atom
 * and live type fields and sends it even after a failed put.
 */
package com.quavatro.cyvozo.business.audio.eden.room.message;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:messge sender
 */
public class EdenLinkMessageSender {
    private static final String TAG = "EdenLinkMessageSender";

    /**
     * 发送上麦应答消息
     */
    public static void sendUserAckMic(String result, String targetLiveId, int seq, String liveId, int userId, int seatType, String source) {
        try {
            // targetLiveId is written under source_live_id here, as in sendMute and
            // sendAcceptCost.
            JSONObject json = buildMessage("c.tbm");
            json.put("ans", result);
            json.put("slt", seq);
            json.put("liveid", liveId);
            json.put("userid", userId);
            json.put("from", source);
            json.put("source_live_id", targetLiveId);
            json.put("seat_type", seatType);
            RoomEventSender.send(RoomEventType.ROOM_MESSAGE, json);
            ClubLogger.log(TAG, "userAckMic: " + json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送禁麦消息
     *
     * @param mute 禁麦状态
     */
    public static void sendMute(int mute, String source, String targetLiveId, String liveId, int userId) {
        try {
            JSONObject json = buildMessage("c.tmtfb");
            json.put("mute", mute);
            json.put("liveid", liveId);//房间id
            json.put("userid", userId);
            // The same userId fills both userid and live_owner.
            json.put("live_owner", userId);
            json.put("from", source);
            json.put("source_live_id", targetLiveId);
            RoomEventSender.send(RoomEventType.ROOM_MESSAGE, json);
            ClubLogger.log(TAG, "MUTE mute: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 acceptCost 消息
     */
    public static void sendAcceptCost(String targetLiveId, String liveId, int userId, int pre_cost) {

        try {
            JSONObject json = buildMessage("c.trw");
            json.put("liveid", liveId);
            json.put("userid", userId);//用户id
            json.put("pre_cost", pre_cost);
            json.put("source_live_id", targetLiveId);
            RoomEventSender.send(RoomEventType.ROOM_MESSAGE, json);
            IKLog.info("EdenLinkMessageSender acceptCost json=" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public static void sendSlot(String liveId, int slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.tka"));
            json.put("liveid", liveId);
            json.put("slot", slot);
            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            // Falls back to 0 when no LoginService is registered.
            json.put("userid", service != null ? service.getUid() : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the message goes out even if a put failed, then lacking the fields
        // after that put.
        RoomEventSender.send(RoomEventType.ROOM_MESSAGE, json);
    }


    private static JSONObject buildMessage(String type) throws JSONException {
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        JSONObject json = new JSONObject();
        json.put("b", AppUtils2.buildEventJson("", type));
        // getCommonParams is called on the located service without a null check, so AtomService
        // must be registered before any sender other than sendSlot is used.
        json.put("atom", atomService.getCommonParams().toString());
        json.put("live_type", "findhomielive");
        json.put("sub_live_type", "sweethouse");
        return json;
    }

    /**
     * 发送同意应答消息
     *
     * @param liveId 当前房间id
     */
    public static void sendAgreeReply(int seq, String liveId, int userId) {

        try {
            JSONObject json = buildMessage("c.tem");
            json.put("slt", seq);
            // Answer and reason are fixed, so this sender can only reply with an agreement.
            json.put("ans", "agree");
            json.put("reason", "active");
            json.put("userid", userId);
            json.put("liveid", liveId);
            RoomEventSender.send(RoomEventType.ROOM_MESSAGE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
