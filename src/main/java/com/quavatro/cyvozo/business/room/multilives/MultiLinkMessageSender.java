/*
 * Builds the JSON messages for multi-person link actions (invites, agree/reject/cancel answers,
 * ending a link, muting, slot applications and rank clearing). It logs each message with IKLog and
 * hands it to RoomEventSender under RoomEventType.MULTI_LINK. Every message carries a "b" header
 * from AppUtils2.buildEventJson with an event code, and the other keys depend on the action. All
 * methods are static and share no state. Some take the sender id from the caller and others read
 * the logged-in uid from LoginService. requestShakeHands is the exception: it issues an HTTP GET
 * through HttpRequester instead of a room event.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MultiLinkMessageSender {
    /**
     * 主播端发起的邀请
     *
     * @param liveId
     * @param url
     * @param userid
     */
    public static void sendLinkApply(String liveId, String url, int userid) {
        JSONObject jsonObject = new JSONObject();
        // If any put throws JSONException, the fields after it are skipped, but the partly filled
        // object is still logged and sent below; every sender in this class follows the same
        // pattern.
        try {

            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fla"));
            jsonObject.put("url", url);
            // The "tp" value separates this invite ("ask") from sendLinkApplyCancel ("cancel"),
            // which uses the same event code and keys.
            jsonObject.put("tp", "ask");


            jsonObject.put("liveid", liveId);
            // Here the sender id comes from the caller, whereas sendLinkApplyCancel reads it from
            // LoginService.
            jsonObject.put("userid", userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendLinkApply::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 多人连麦 主持人端 取消邀请
     *
     * @param liveId
     * @param url
     */
    public static void sendLinkApplyCancel(String liveId, String url) {
        // The sender id is the logged-in user's uid rather than a parameter, so the caller cannot
        // cancel on behalf of another id.
        int userid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fla"));
            jsonObject.put("url", url);
            jsonObject.put("tp", "cancel");


            jsonObject.put("liveid", liveId);
            jsonObject.put("userid", userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendLinkApplyCancel::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 发起连麦邀请
     *
     * @param liveid
     * @param userID
     * @param uIds
     * @param version
     */
    public static void sendLinkInvite(String liveid, int userID, int[] uIds, long version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.mgm"));
            jsonObject.put("liveid", liveid);
            jsonObject.put("userid", userID);
            // A null or empty uIds gives an empty "to" array rather than an omitted key, and zero
            // entries are dropped, so {5, 0, 7} is sent as [5, 7].
            JSONArray toAry = new JSONArray();
            if (uIds != null && uIds.length > 0) {
                for (int i = 0; i < uIds.length; i++) {
                    if (uIds[i] != 0) {
                        toAry.put(uIds[i]);
                    }
                }
            }

            jsonObject.put("to", toAry);
            // The version is passed through as given; this class never computes it, and the answer
            // and end messages carry the same key.
            jsonObject.put("version", version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendLinkInvite::" + jsonObject);


        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }


    /**
     * 确认连麦
     *
     * @param liveid
     * @param userID
     */
    public static void sendConfirmLink(String liveid, int slt, int userID, String address, long version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fbm"));
            // The confirm, refuse and cancel messages share this event code and differ in "ans":
            // "agree", "reject" or "cancel".
            jsonObject.put("ans", "agree");
            jsonObject.put("adr", address);
            jsonObject.put("liveid", liveid);
            jsonObject.put("userid", userID);
            jsonObject.put("slt", slt);
            jsonObject.put("version", version);

            // Location is optional: "location" is added only when a last location exists and its
            // location field is non-null.
            LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
            if (locationInfo != null && locationInfo.location != null) {
                jsonObject.put("location", locationInfo.location);
            }

            // The position is "longitude,latitude", read through further getLastLocation() calls
            // whenever the first lookup was non-null; for example, values 116.4 and 39.9 give
            // "116.4,39.9".
            String position = locationInfo == null ? null
                    : LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;

            // With no last location, the key is left out instead of being put as null.
            if (position != null) {
                jsonObject.put("position", position);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendConfirmLink::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 拒绝连麦
     *
     * @param liveid
     * @param userID
     */
    public static void sendRefuseLink(String liveid, int slt, int userID, String address, long version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fbm"));
            jsonObject.put("ans", "reject");
            jsonObject.put("adr", address);
            jsonObject.put("liveid", liveid);
            jsonObject.put("userid", userID);
            // Unlike sendCancelLink, both "userid" and "to" here are the userID argument, and the
            // logged-in uid is not read.
            jsonObject.put("to", userID);
            jsonObject.put("slt", slt);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendRefuseLink::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 取消连麦
     *
     * @param liveid
     * @param userID
     */
    public static void sendCancelLink(String liveid, int slt, int userID, String address, long version) {
        JSONObject jsonObject = new JSONObject();
        // Here "userid" is the logged-in uid, and the userID argument becomes the "to" target.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fbm"));
            jsonObject.put("ans", "cancel");
            jsonObject.put("adr", address);
            jsonObject.put("liveid", liveid);
            jsonObject.put("userid", uid);
            jsonObject.put("to", userID);
            jsonObject.put("slt", slt);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendCancelLink::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }


    /**
     * 主持人结束连麦
     *
     * @param liveid
     * @param to
     * @param slt
     * @param version
     */
    public static void endLinkByHost(String liveid, int to, int slt, long version) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            // The host's own uid goes in "userid", and the caller-given "to" names the user whose
            // link is ended in slot slt.
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fcm"));
            jsonObject.put("to", to);
            jsonObject.put("slt", slt);
            jsonObject.put("liveid", liveid);
            jsonObject.put("userid", uid);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IKLog.info("MultiLinkMessageObserver", "endLinkByHost::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 连麦用户主动结束连麦
     *
     * @param liveid
     * @param slt
     * @param version
     */
    public static void endLinkByGuest(String liveid, int slt, long version) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            // There is no "to" key: the message names only the logged-in sender, its slot and the
            // version.
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.fem"));
            jsonObject.put("liveid", liveid);
            jsonObject.put("userid", uid);
            jsonObject.put("slt", slt);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IKLog.info("MultiLinkMessageObserver", "endLinkByGuest::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * Sends, as the logged-in user, a mute request about user opuid in room roomid; mute_req is
     * put under "mute" unchanged.
     */
    public static void sendMuteApply(int roomid, String liveId, int opuid, int mute_req) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.mt"));
            jsonObject.put("liveid", liveId);
            jsonObject.put("op_uid", opuid);
            jsonObject.put("mute", mute_req);
            jsonObject.put("userid", uid);
            jsonObject.put("room_id", roomid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendMuteApply::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 自己把自己禁麦
     *
     * @param liveId
     * @param mute
     */
    public static void sendMuteStateBySlef(String liveId, int mute) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.mtfb"));

            jsonObject.put("liveid", liveId);
            // The "from" literal is what tells this message apart from sendMuteStateByOwner, which
            // uses the same event code with "owner".
            jsonObject.put("from", "slef");
            jsonObject.put("mute", mute);//1为禁麦，0为开启
            jsonObject.put("userid", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendMuteStateBySlef::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);

    }

    /**
     * 主播将用户禁麦
     *
     * @param liveId
     * @param mute
     */
    public static void sendMuteStateByOwner(String liveId, int mute) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.mtfb"));
            jsonObject.put("liveid", liveId);
            jsonObject.put("from", "owner");
            jsonObject.put("mute", mute);//1为禁麦，0为开启
            jsonObject.put("userid", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendMuteStateByOwner::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 自由麦申请
     *
     * @param liveId
     * @param slot
     */
    public static void sendLinkSlotApply(String liveId, int slot) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This message carries no sender id, only the live id and the requested slot number.
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.lka"));
            jsonObject.put("liveid", liveId);
            jsonObject.put("slot", slot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendLinkApply::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 发送握手
     *
     * @param liveId
     * @param sid
     * @param uid
     * @param linkerid
     * @param callback
     */
    public static Observable<HttpResponse2<BaseModel>> requestShakeHands(String liveId, String sid, int uid, int linkerid, HttpCallback callback) {
        // The fields are copied from the arguments; the nested param class's RequestSpec selects
        // url key LIVE_LINK_SHAKE_HANDS.
        ReqLoveEffectParam param = new ReqLoveEffectParam();
        param.sid = sid;
        param.uid = uid;
        param.liveid = liveId;
        param.linkerid = linkerid;

        // This is a GET whose response is decoded as BaseModel; the method returns HttpRequester's
        // Observable and passes the callback through.
        return HttpRequester.requestGet(param,
                new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * @param liveid
     */
    public static void sendLinkRankClearLive(int room_id, int uid, String liveid, int[] uIds) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("b", AppUtils2.buildEventJson("", "c.cls"));
            jsonObject.put("userid", uid);
            jsonObject.put("liveid", liveid);
            jsonObject.put("room_id", room_id);

            JSONArray toAry = new JSONArray();

            // uIds must be non-null because the enhanced for loop dereferences it; unlike
            // sendLinkInvite, zero ids are kept, so {5, 0} is sent as [5, 0].
            for (int i : uIds) {
                toAry.put(i);
            }

            jsonObject.put("to", toAry);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IKLog.info("MultiLinkMessageObserver", "sendLinkRankClearLive::" + jsonObject);

        RoomEventSender.send(RoomEventType.MULTI_LINK,jsonObject);
    }

    /**
     * 发送握手赞
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_SHAKE_HANDS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqLoveEffectParam extends ParamEntity {
        /**
         * Filled field by field by requestShakeHands from its arguments of the same names; no
         * other method in this class creates this type.
         */
        String sid;
        int uid;
        String liveid;
        int linkerid;
    }
}
