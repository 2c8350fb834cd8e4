/*
 * Builds the club room's link-control messages as JSON and pushes each through RoomEventSender as
 * a LINK_EVENT. Every message carries an object under b made by AppUtils2.buildEventJson with an
 * event name such as c.hla or c.mt. The versioned ones go through buildMessage, which also writes
 * version, while the rest build b inline and carry no version. Instance methods implement
 * ClubLinkActions and the static ones need no instance; no fields are held, so calls share no
 * state and need no order.
 */
package com.quavatro.cyvozo.business.audio.club.domain.link;

import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubLinkSender implements ClubLinkActions {


    /**
     * 队长接受上麦邀请,邀请指定用户上麦
     */
    @Override
    public void sendMicInvite(int user_id, int room_id, long version, int live_type, String liveid,
                              String on_mic_from) {
        JSONObject rootJson;

        try {
            // The int live_type is written under slt, and the liveid string under live_type.
            rootJson = buildMessage("c.hcm", version);
            rootJson.put("to", user_id);
            rootJson.put("slt", live_type);
            rootJson.put("room_id", room_id);
            rootJson.put("live_type", liveid);
            rootJson.put("sub_live_type", on_mic_from);

            // The send sits inside the try, so if any put throws, nothing is sent and the
            // exception is only printed; the other buildMessage-based senders follow the same
            // rule.
            RoomEventSender.send(RoomEventType.LINK_EVENT, rootJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 用户接受上麦邀请
     */
    public void sendUserAckMic(String answer, int room_id, long version, int live_type, String liveid, String on_mic_from) {
        JSONObject jsonObject;
        try {
            // position is longitude then latitude joined by a comma, so 116.4 and 39.9 give
            // "116.4,39.9". getLastLocation is called three times here and once more for address;
            // a null result would throw a NullPointerException that escapes, since only
            // JSONException is caught.
            String position = LocationManager.getInstance().getLastLocation().longitude + ","
                + LocationManager.getInstance().getLastLocation().latitude;
            jsonObject = buildMessage("c.hbm", version);
            jsonObject.put("ans", answer);
            jsonObject.put("slt", live_type);
            jsonObject.put("location", LocationManager.getInstance().getLastLocation().address);
            jsonObject.put("position", position);
            jsonObject.put("room_id", room_id);
            jsonObject.put("live_type", liveid);
            jsonObject.put("sub_live_type", on_mic_from);

            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "userAckMic: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户获取麦上位置
     */
    public void sendMicPrompt(int room_id, long version) {
        JSONObject jsonObject;
        try {
            // Carries only room_id and version; no seat or live type is sent.
            jsonObject = buildMessage("c.hpm", version);
            jsonObject.put("room_id", room_id);
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 下麦
     */
    public static void sendQuitMic(int room_id, long version, int live_type, String liveid, String on_mic_from) {

        JSONObject jsonObject;

        try {
            // Same slt, live_type and sub_live_type layout as sendMicInvite, under event c.hem.
            jsonObject = buildMessage("c.hem", version);
            jsonObject.put("slt", live_type);
            jsonObject.put("room_id", room_id);
            jsonObject.put("live_type", liveid);
            jsonObject.put("sub_live_type", on_mic_from);

            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "quitMic: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户同意被队长抱上麦
     */
    public void sendUserAckBeingHugged(int room_id, long version, String answer, int live_type, int hold_uid) {
        JSONObject jsonObject;
        try {
            // position is built as in sendUserAckMic; hold_uid is written under op_uid, and ans
            // carries the answer string unchanged.
            String position = LocationManager.getInstance().getLastLocation().longitude + ","
                + LocationManager.getInstance().getLastLocation().latitude;
            jsonObject = buildMessage("c.hhbm", version);
            jsonObject.put("ans", answer);
            jsonObject.put("slt", live_type);
            jsonObject.put("position", position);
            jsonObject.put("op_uid", hold_uid);
            jsonObject.put("location", LocationManager.getInstance().getLastLocation().address);
            jsonObject.put("room_id", room_id);
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "HUG c.hhbm userAckBeingHugged: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 抱人上麦
     */
    @Override
    public void sendHugUser(int room_id, int hold_uid, int to_slt, long version) {
        JSONObject jsonObject;
        try {
            // ClubLinkActions names this last argument ask_number; here it is the version written
            // by buildMessage.
            jsonObject = buildMessage("c.hhu", version);
            jsonObject.put("room_id", room_id);
            // A to_slt of -1 leaves the key out entirely rather than sending -1: to_slt 3 adds
            // "to_slt":3, while -1 adds nothing.
            if (to_slt != -1) {
                jsonObject.put("to_slt", to_slt);
            }
            jsonObject.put("hold_uid", hold_uid);
            // op_type is the fixed string grab for every hug sent here.
            jsonObject.put("op_type", "grab");
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "HUG hugUser: " + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyMic(long version, String roomId, int creatorId, String liveId, String liveType, String subLiveType) {
        // Forwards with group fixed at 0; the String roomId lands in the tp position and creatorId
        // is written as room_id.
        sendApplyMic(version, roomId, creatorId, liveId, 0, liveType, subLiveType);
    }

    /**
     * 用户发起上麦请求
     */
    @Override
    public void sendApplyMic(long version, String tp, int creatorId, String liveId, int group, String liveType, String subLiveType) {

        JSONObject jsonObject;
        try {
            // link_id receives liveId and room_id receives creatorId; group is written as given,
            // which is 0 when reached through applyMic.
            jsonObject = buildMessage("c.hla", version);
            jsonObject.put("tp", tp);
            jsonObject.put("link_id", liveId);
            jsonObject.put("room_id", creatorId);
            jsonObject.put("group", group);
            jsonObject.put("live_type", liveType);
            jsonObject.put("sub_live_type", subLiveType);
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "apply: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendApplyMicWithSeatType(long version, String tp, int creatorId, String liveId, int group, String liveType, String subLiveType) {
        JSONObject jsonObject;
        try {
            jsonObject = buildMessage("c.hla", version);
            jsonObject.put("tp", tp);
            jsonObject.put("link_id", liveId);
            jsonObject.put("room_id", creatorId);
            jsonObject.put("group", group);
            jsonObject.put("live_type", liveType);
            jsonObject.put("sub_live_type", subLiveType);

            // Differs from sendApplyMic only by this fixed seat_type of 2; the method is not on
            // ClubLinkActions, so callers need a ClubLinkSender to reach it.
            jsonObject.put("seat_type", 2);
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "apply: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同意上麦请求
     */
    @Override
    public void sendAcceptApply(long version, int room_id, String link_id, int group, int to,
                                String tp, String applyFrom) {

        JSONObject jsonObject;
        try {
            // Mapped by position against ClubLinkActions: the interface's tp arrives as room_id,
            // its roomId string as link_id (sent as liveid), subLiveType as group (sent as
            // sub_live_type), liveType as to, and liveid as tp (sent as live_type).
            jsonObject = buildMessage("c.hlc", version);
            jsonObject.put("liveid", link_id);
            jsonObject.put("to", to);
            jsonObject.put("room_id", room_id);
            jsonObject.put("live_type", tp);
            jsonObject.put("sub_live_type", group);
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "acceptApply: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendAcceptMultiVideoApply(long version, int room_id, String link_id, int group, int to,
                                          String tp, String applyFrom, int seatType) {
        JSONObject jsonObject;
        try {
            // Same event and keys as sendAcceptApply, plus seat_type taken from the last argument.
            jsonObject = buildMessage("c.hlc", version);
            jsonObject.put("liveid", link_id);
            jsonObject.put("to", to);
            jsonObject.put("room_id", room_id);
            jsonObject.put("live_type", tp);
            jsonObject.put("sub_live_type", group);
            jsonObject.put("seat_type", seatType);

            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
            ClubLogger.log("ClubLinkSender", "acceptMultiVideoApply: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMuteFrom(int room_id, int mute, String from) {
        // Built without buildMessage, so this message has no version key; b uses event c.mtfb, and
        // mute and from are written as passed.
        JSONObject rootObj = new JSONObject();
        JSONObject json = null;
        try {
            json = AppUtils2.buildEventJson("", "c.mtfb");
            rootObj.put("b", json);
            rootObj.put("mute", mute);
            rootObj.put("from", from);
            rootObj.put("room_id", room_id);

            RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
            ClubLogger.log("ClubLinkSender", "MUTE mute: " + rootObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 第一个参数为Event name
     */
    private static JSONObject buildMessage(String s, long version) throws JSONException {
        // b holds the event object AppUtils2 builds for the given name, and version sits beside it
        // at the top level; each caller then adds its own keys to the returned object before
        // sending.
        JSONObject rootJson = new JSONObject();
        JSONObject json = AppUtils2.buildEventJson("", s);
        rootJson.put("b", json);
        rootJson.put("version", version);
        return rootJson;
    }


    public void sendLinkApply(String liveid, int slot) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            b = AppUtils2.buildEventJson("", "c.lka");
            rootObj.put("b", b);
            rootObj.put("liveid", liveid);
            rootObj.put("slot", slot);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Here the log and send sit after the try, so if a put throws, the object is still logged
        // and sent with whatever keys were added before the failure; sendMute and the static
        // senders below behave the same way.
        IKLog.info("MultiLinkMessageObserver", "sendLinkApply::" + rootObj);
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }


    /**
     * 禁麦
     */
    @Override
    public void sendMute(int room_id, String liveid, int toUid, int mute) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            b = AppUtils2.buildEventJson("", "c.mt");
            rootObj.put("b", b);
            rootObj.put("liveid", liveid);
            // The target uid is written twice, as userid and as op_uid.
            rootObj.put("userid", toUid);
            rootObj.put("op_uid", toUid);
            rootObj.put("mute", mute);
            rootObj.put("room_id", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    @Override
    public void sendHugUserWithSeatType(int room_id, int hold_uid, int to_slt, long version, int seatType) {
        JSONObject jsonObject;
        try {
            // Same payload as sendHugUser, including the -1 rule for to_slt, plus seat_type;
            // unlike sendHugUser it writes no ClubLogger line.
            jsonObject = buildMessage("c.hhu", version);
            jsonObject.put("room_id", room_id);
            if (to_slt != -1) {
                jsonObject.put("to_slt", to_slt);
            }
            jsonObject.put("hold_uid", hold_uid);
            jsonObject.put("op_type", "grab");
            jsonObject.put("seat_type", seatType);

            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 交换麦位置
     */
    public static void sendMidMove(int room_id, int fromMidLocation, int toMidLocation) {

        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // from_mid and to_mid carry the two seat positions as passed, with no check that they
            // differ or lie in range.
            b = AppUtils2.buildEventJson("", "c.hmc");
            rootObj.put("b", b);
            rootObj.put("from_mid", fromMidLocation);
            rootObj.put("to_mid", toMidLocation);
            rootObj.put("room_id", room_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    /**
     * 交出麦位置
     */
    public static void sendPassPosition(int room_id, int from_mid, int from_pid) {

        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // from_pid travels beside from_mid; neither value is checked before sending.
            b = AppUtils2.buildEventJson("", "c.hnp");
            rootObj.put("b", b);
            rootObj.put("from_mid", from_mid);
            rootObj.put("from_pid", from_pid);
            rootObj.put("room_id", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    /**
     * 禁用麦位
     */
    public static void sendHugDisableSeat(int room_id, int to_uid, int to_dis_slt) {

        JSONObject rootObj = new JSONObject();
        JSONObject b;
        try {
            // to_dis_slt names the seat to disable and to_uid the user sent with it; like the
            // other inline-built messages it carries no version.
            b = AppUtils2.buildEventJson("", "c.hhs");
            rootObj.put("b", b);
            rootObj.put("to_uid", to_uid);
            rootObj.put("to_dis_slt", to_dis_slt);
            rootObj.put("room_id", room_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    /**
     * 主播自身 剔会音频房间
     */
    public static void sendUserFromRoom(int room_id, int from_uid) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // Only the uid and room are sent; c.hrp carries no live id.
            b = AppUtils2.buildEventJson("", "c.hrp");
            rootObj.put("b", b);
            rootObj.put("from_uid", from_uid);
            rootObj.put("room_id", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }


    /**
     * 换房间 跳转
     */
    public static void sendUserJump(int room_id, String liveid, int userid, int from ,int to) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // from and to are ints here, unlike the String from and to of the second
            // sendSeatChange.
            b = AppUtils2.buildEventJson("", "c.jump");
            rootObj.put("b", b);
            rootObj.put("room_id", room_id);
            rootObj.put("liveid", liveid);
            rootObj.put("userid", userid);
            rootObj.put("from", from);
            rootObj.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    /**
     * 跳转小窗口 pk 操作
     */
    public static void sendPkOperation(int room_id, String liveid, int uid, String op) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // op is sent as a free string; this method does not restrict its values.
            b = AppUtils2.buildEventJson("", "c.pkc");
            rootObj.put("b", b);
            rootObj.put("room_id", room_id);
            rootObj.put("liveid", liveid);
            rootObj.put("userid", uid);
            rootObj.put("op", op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    /**
     * 惩罚
     */
    public static void sendPkPunish(int room_id, String liveid, int uid, int punish_id) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // punish_id is passed through as given.
            b = AppUtils2.buildEventJson("", "c.pkp");
            rootObj.put("b", b);
            rootObj.put("room_id", room_id);
            rootObj.put("liveid", liveid);
            rootObj.put("userid", uid);
            rootObj.put("punish_id", punish_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

    /**
     * 切换麦位: the sender's own move to the seat toSlot of the club room, versioned like the room's
     * other seat messages.
     */
    public static void sendSeatChange(int roomId, long version, int toSlot, String liveType, String subLiveType) {
        try {
            // This overload is versioned through buildMessage and writes the target seat as slt;
            // the five-argument overload below sends the same c.ssc event without version or
            // room_id, keyed by liveid and userid instead.
            JSONObject jsonObject = buildMessage("c.ssc", version);
            jsonObject.put("slt", toSlot);
            jsonObject.put("room_id", roomId);
            jsonObject.put("live_type", liveType);
            jsonObject.put("sub_live_type", subLiveType);
            RoomEventSender.send(RoomEventType.LINK_EVENT, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换麦位
     */
    public static void sendSeatChange(String liveid, int userid, String from, String to, int seat_type) {
        JSONObject rootObj = new JSONObject();
        JSONObject b;

        try {
            // from is written under live_type and to under sub_live_type, while seat_type carries
            // the int as given.
            b = AppUtils2.buildEventJson("", "c.ssc");
            rootObj.put("b", b);
            rootObj.put("liveid", liveid);
            rootObj.put("userid", userid);
            rootObj.put("seat_type", seat_type);
            rootObj.put("live_type", from);
            rootObj.put("sub_live_type", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK_EVENT, rootObj);
    }

}
