/*
 * Static helpers that build link requests as JSONObjects and hand them to RoomEventSender under
 * RoomEventType.SOCIAL_LINK. Every helper except sendSlotRequest starts from buildRequest, which
 * adds an event header, the AtomService common params, a fixed live_type and a version; each
 * helper then adds its own fields. In those helpers the send sits inside the try, so a
 * JSONException from any put is printed and the request is dropped.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkRequestSender {
    private static final String logTag = "";

    /**
     * Puts id, uid, sType, type and slot into the base request; no argument is checked before
     * sending.
     */
    public static void sendLinkApply(String id, int slot, int uid, int sType, String type) {
        JSONObject json;
        try {
            json = buildRequest("");
            json.put("liveid", id);
            json.put("userid", uid);
            json.put("seat_type", sType);
            json.put("", type);
            json.put("", slot);

            IKLog.info(logTag, "sendLinkApply:json: %s" + json);
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The ClubLogger entry is written only after the send, so a failed put skips both the send and
     * the log.
     */
    public static void sendMute(int mute, String from) {
        JSONObject json;
        try {
            json = buildRequest("");
            json.put("mute", mute);
            json.put("from", from);
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);
            ClubLogger.log("", "" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * userId is sent under liveid and slt under userid. micContextSlot and the fixed "agree" and
     * "active" values complete the body.
     */
    public static void sendApplyAgree(int micContextSlot, String userId, int slt) {
        try {
            JSONObject json = buildRequest("");
            json.put("", micContextSlot);
            json.put("", "agree");
            json.put("reason", "active");
            json.put("userid", slt);
            json.put("liveid", userId);
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, this builds the JSON by hand, without atom, live_type or version,
     * and adds the logged-in uid from LoginService. The send is outside the try, so if a put
     * throws, the partly filled object is still sent.
     */
    public static void sendSlotRequest(String liveId, int slotId) {
        JSONObject json = new JSONObject();
        try {
            json.put("", AppUtils2.buildEventJson("", ""));
            json.put("liveid", liveId);
            json.put("slot", slotId);
            json.put("userid", ServiceLocator.getInstance().getService(LoginService.class).getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);

    }

    /**
     * 付费上麦
     */
    public static void sendPaidApply(String micContextSlot, int cost, int chargeId, String userId, int slt, int stype, String position) {
        // As in sendApplyAgree, userId goes under liveid and slt under userid, and position
        // becomes from. The body is logged to ClubLogger after it is sent.
        try {
            JSONObject json = buildRequest("");
            json.put("", micContextSlot);
            json.put("", chargeId);
            json.put("liveid", userId);
            json.put("userid", slt);
            json.put("from", position);
            json.put("cost", cost);
            json.put("seat_type", stype);
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);
            ClubLogger.log("", "" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the base fields from buildRequest.
     */
    public static void sendEmptyRequest() {
        try {
            JSONObject json = buildRequest("");
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void sendLinkStatus(int slot, String lvId, int status) {
        try {
            JSONObject json = buildRequest("");
            json.put("", slot);
            json.put("", status);
            json.put("liveid", lvId);
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pladrUid is sent as liveid, uuid as userid and src as from. If buildRequest throws, nothing
     * is sent or logged.
     */
    public static void acceptApply(String pladrUid, int uuid, int link_type, int seat_type, String src) {
        JSONObject object = null;
        try {
            object = buildRequest("");
            object.put("liveid", pladrUid);
            object.put("userid", uuid);
            object.put("", link_type);
            object.put("seat_type", seat_type);
            object.put("from", src);

            RoomEventSender.send(RoomEventType.SOCIAL_LINK, object);
            IKLog.info(logTag + " acceptApply liveId=" + pladrUid + " uid=" + uuid + "" + link_type
                + " seatType=" + seat_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendMuteByManager(String pladrUid, int uuid, int opUid, int mute) {

        JSONObject object = null;
        try {
            object = buildRequest("");
            object.put("liveid", pladrUid);
            object.put("userid", uuid);
            object.put("op_uid", opUid);
            object.put("mute", mute);
            // from is always owner here; opUid travels separately from uuid as op_uid.
            object.put("from", "owner");

            RoomEventSender.send(RoomEventType.SOCIAL_LINK, object);
            IKLog.info(logTag + " muteByManager json=" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendSeatTypeChange(String pladrUid, int link_type, int seat_type) {
        JSONObject object = null;
        try {
            object = buildRequest("");
            object.put("liveid", pladrUid);
            // The link_type argument is sent as userid, while seat_type keeps its own key.
            object.put("userid", link_type);
            object.put("seat_type", seat_type);
            RoomEventSender.send(RoomEventType.SOCIAL_LINK, object);
            IKLog.info(logTag + " muteByManager json=" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void acceptCost(String pladrUid, int uuid, int mute) {
        JSONObject object = null;
        try {
            object = buildRequest("");
            object.put("liveid", pladrUid);
            object.put("userid", uuid);
            // The value passed as mute fills the third field next to liveid and userid.
            object.put("", mute);

            RoomEventSender.send(RoomEventType.SOCIAL_LINK, object);
            IKLog.info(logTag + " acceptCost json=" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the shared base for most requests. The JSONException it declares reaches each
     * caller's catch, which then skips the send.
     */
    private static JSONObject buildRequest(String eventName) throws JSONException {
        AtomService atom = ServiceLocator.getInstance().getService(AtomService.class);
        JSONObject json = new JSONObject();
        json.put("", AppUtils2.buildEventJson("", eventName));
        // The common params go in as their toString form, not as a nested JSON object.
        json.put("atom", atom.getCommonParams().toString());
        json.put("live_type", "findhomielive");
        // Read at build time, so each request carries the value of getAccompanyTime current when
        // that request is created.
        json.put("version", BaseLinkPresenter.getAccompanyTime());
        return json;
    }
}
