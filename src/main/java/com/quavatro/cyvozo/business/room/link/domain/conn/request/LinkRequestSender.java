/*
 * Static builders for the link requests a client sends into the room. Every method except
 * sendSlotRequest starts from buildBaseJson, adds its own fields and sends the object through
 * RoomEventSender under RoomEventType.LINK. In those methods a JSONException is printed and the
 * send is skipped. sendSlotRequest builds its own object without the atom or version fields and
 * sends it after the try block, so a failed put still sends whatever fields were added before it.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.request;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.BaseLinkPresenter;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkRequestSender {

    private static final String TAG = "";

    public static void sendLinkApply(String liveId, int uid, int seatType, String liveType) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("liveid", liveId);
            json.put("userid", uid);
            json.put("seat_type", seatType);
            // live_type is always normal whatever is passed in, and the liveType argument goes
            // under a different key.
            json.put("live_type", "normal"); //固定
            json.put("", liveType);
            IKLog.info(TAG, "sendLinkApply:json: %s" + json);
            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendMute(int mute, String from) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("mute", mute);
            json.put("from", from);
            RoomEventSender.send(RoomEventType.LINK, json);

            ClubLogger.log("", "" + json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendAgree(int slt, String liveid, int uid) {
        try {
            JSONObject json = buildBaseJson("");

            // The seat here goes under a different key from the slot key used by sendUnlink,
            // sendLinkRequest, sendSlotRequest and reportStreamEvent, so a change to the seat key
            // must be made per method.
            json.put("", slt);
            json.put("", "agree");
            json.put("userid", uid);
            json.put("liveid", liveid);

            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请连麦位置
     */
    public static void sendSlotRequest(String liveId, int slt) {
        JSONObject json = new JSONObject();
        try {
            json.put("", AppUtils2.buildEventJson("", ""));
            json.put("liveid", liveId);
            json.put("slot", slt);
            // Unlike the other senders, the user id is not a parameter here but the uid of the
            // logged-in user, read at call time.
            json.put("userid",
                    ServiceLocator.getInstance()
                            .getService(LoginService.class
                            )
                            .getUid());

        } catch (JSONException
                e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LINK, json);
    }

    public static void sendInvite(String tp, int slt, String liveid, int userid, int seatType, String from) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("", tp);
            json.put("", slt);
            json.put("liveid", liveid);
            json.put("userid", userid);
            json.put("from", from);
            json.put("seat_type", seatType);


            RoomEventSender.send(RoomEventType.LINK, json);
            // The log entry is written only after send returns, so a JSONException thrown by a put
            // skips both the send and the log.
            ClubLogger.log("", "" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLinkCancel() {
        try {
            // Only the base fields are sent, with no live id, user id or seat, so the request
            // carries just the event descriptor, the common parameters and the version.
            JSONObject json = buildBaseJson("");
            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendReject(int slt, String liveid, int reason) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("", slt);
            // reason is sent as an int code, alongside the seat and the live id.
            json.put("", reason);
            json.put("liveid", liveid);

            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendAcceptApply(String liveid, int uid, int slt, int seatType, String from) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("liveid", liveid);
            json.put("userid", uid);
            json.put("", slt);

            json.put("seat_type", seatType);
            json.put("live_type", "normal"); //固定
            json.put("from", from);

            RoomEventSender.send(RoomEventType.LINK, json);

            // This runs only after a successful send, because any JSONException above it jumps to
            // the catch block.
            IKLog.info(TAG + " acceptApply liveId=" + liveid + " uid=" + uid + "" + slt + " seatType=" + seatType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendMuteByManager(String liveId, int hostUid, int opUid, int mute) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("liveid", liveId);
            json.put("userid", hostUid);
            json.put("op_uid", opUid);
            json.put("mute", mute);
            // from is fixed to owner; userid carries the host uid and op_uid carries the user
            // whose mute state changes.
            json.put("from", "owner");

            RoomEventSender.send(RoomEventType.LINK, json);
            IKLog.info(TAG + " muteByManager json=" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A linked user leaves the seat on their own.
     */
    public static void sendUnlink(int slt, String liveid, int uid) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("slot", slt);
            json.put("liveid", liveid);
            json.put("userid", uid);

            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host asks a user onto a seat.
     */
    public static void sendLinkRequest(int uid, String liveid, int slt) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("userid", uid);
            json.put("liveid", liveid);
            json.put("slot", slt);

            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the room that the linked user's stream is playing.
     */
    public static void reportStreamEvent(String liveid, int slt) {
        try {
            JSONObject json = buildBaseJson("");

            json.put("liveid", liveid);
            json.put("slot", slt);

            RoomEventSender.send(RoomEventType.LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new object and reads the common parameters and the latest link time
     * again, so version always reflects BaseLinkPresenter.getLatestLinkTime at the moment of
     * sending. The common parameters are stored as their toString form, a string rather than a
     * nested JSON object. Callers add their own fields afterwards, so a caller that puts the
     * version key again replaces this value.
     */
    private static JSONObject buildBaseJson(String event) throws JSONException {
        final AtomService dataService = ServiceLocator.getInstance().getService(AtomService.class);

        JSONObject json = new JSONObject();

        json.put("", AppUtils2.buildEventJson("", event));
        json.put("atom", dataService.getCommonParams().toString());
        json.put("version", BaseLinkPresenter.getLatestLinkTime());

        return json;
    }
}
