/*
 * Builds JSON payloads for client-to-server room actions and hands each one to RoomEventSender
 * under a RoomEventType. Every payload carries a "b" header from AppUtils2 that names an action
 * code, plus fields specific to that action. If a JSONException is thrown while building, it is
 * printed and the partly built object is still sent. Join and leave helpers attach or detach
 * RoomManager and the audio link handler on RoomEventCenter around the request, so room events
 * reach them only between a join and the next leave. The gift and like senders also read and
 * update shared state in RoomManager and the gift-alert preference.
 */
package com.quavatro.cyvozo.business.room.events;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.link.domain.message.AudioLinkMessageHandler;
import com.quavatro.cyvozo.business.game.live.colors.ArgbColor;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RoomMessages {

    public static void notifyRoomJoin(String lName, String uid, int ruid, String nick, boolean isCreator) {
        // Delegates to the flagged variant with isBlockFull set to false.
        notifyRoomJoinWithFlag(lName, uid, ruid, nick, isCreator, false);
    }

    public static void notifyRoomJoinWithFlag(String lName, String uid, int ruid, String nick, boolean isCreator, boolean isBlockFull) {
        // The listener is registered before the join request goes out, so RoomManager is already
        // observing when the responses to the join arrive.
        RoomEventCenter.getInstance().addListener(RoomManager.ins());

        RoomEventSender.sendRoomJoin(lName, nick, ruid, isCreator, isBlockFull);
    }

    public static void notifyAudioRoomJoin(String lName, String uid, int ruid, String nick, boolean isCreator) {
        RoomEventCenter.getInstance().addListener(RoomManager.ins());
        // Audio rooms register AudioLinkMessageHandler as a second observer next to RoomManager.
        RoomEventCenter.getInstance().addListener(AudioLinkMessageHandler.getInstance());
        RoomEventSender.sendRoomJoin(lName, nick, ruid, isCreator, false);
    }

    public static void notifyRoomLeave(String reason, boolean wait) {
        RoomEventCenter.getInstance().removeListener(RoomManager.ins());
        // clearObservers then drops every remaining observer, so nothing receives room events
        // after leaving until the next join registers listeners again.
        RoomEventCenter.getInstance().clearObservers();

        RoomEventSender.sendRoomLeave(wait);
    }


    public static void notifyRoomLeaveById(int requestId, boolean wait) {
        RoomEventCenter.getInstance().removeListener(RoomManager.ins());
        RoomEventCenter.getInstance().removeListener(AudioLinkMessageHandler.getInstance());
        RoomEventCenter.getInstance().clearObservers();

        RoomEventSender.sendRoomLeaveById(requestId, wait);
    }


    public static void notifyRoomLeaveWithReason(int requestId, boolean wait, String reason) {
        RoomEventCenter.getInstance().removeListener(RoomManager.ins());
        RoomEventCenter.getInstance().removeListener(AudioLinkMessageHandler.getInstance());
        RoomEventCenter.getInstance().clearObservers();

        RoomEventSender.sendRoomLeaveWithReason(requestId, wait, reason);
    }

    public static void sendFriendListRoom() {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.fl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.FRIEND_ROOM, json);
    }

    /**
     * 添加进房入口Source
     */
    public static void sendFriendRoomEntrySource() {
        // Uses the same header and FRIEND_ROOM type as sendFriendListRoom and adds a source tag.
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.fl"));
            json.put("source", "friendroom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.FRIEND_ROOM, json);
    }

    public static void sendPublicChat(String msg, int toUid, PrivilegeModel privilegeInfo
            , boolean isAnonymous, String anonymousText) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.ch"));
            json.put("tp", "pub");
            json.put("c", msg);
            json.put("to", toUid);
            json.put("anonymous", isAnonymous);
            if (isAnonymous) {
                // anonymous_text is included only when isAnonymous is true; the anonymous flag
                // itself is always sent.
                json.put("anonymous_text", anonymousText);
            }
            if (privilegeInfo != null) {
                // privilege_info is sent as a nested object rather than a string: the Gson output
                // is parsed again with new JSONObject. An empty serialization leaves the field
                // out.
                String jsonPrivileInfo = toPrivilegeJson(privilegeInfo);
                if (!StringUtils.isEmpty(jsonPrivileInfo)) {
                    json.put("privilege_info", new JSONObject(jsonPrivileInfo));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.PUBLIC_CHAT, json);
    }

    /**
     * Created lazily on the first privilege serialization and then reused by every sender in this
     * class.
     */
    private static Gson gson;

    /**
     * A null bean is replaced by a default PrivilegeModel, and a Gson failure returns "", which
     * callers treat as a reason to omit privilege_info.
     */
    private static String toPrivilegeJson(PrivilegeModel bean) {
        String privilegeStr = "";
        if (bean == null) {
            bean = new PrivilegeModel();
        }

        if (null == gson) {
            gson = new Gson();
        }
        try {
            privilegeStr = gson.toJson(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return privilegeStr;
    }

    /**
     * 游戏直播间发送文字广播消息
     */
    public static void sendGameChat(String msg, int toUid, ArgbColor color, int gameGiftStreakCount, String armorName) {
        // Game chat uses the public chat header and type but places the game data under g_ext.
        // Colour goes there as [red, green, blue, alpha] and is added only when a colour is given.
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.ch"));
            json.put("tp", "pub");
            json.put("c", msg);
            json.put("to", toUid);

            // 游戏相关的数据放到 g_ext 内
            JSONObject jsonExt = new JSONObject();
            if (color != null) {
                JSONArray gameChatColor = new JSONArray();
                gameChatColor.put(color.red);
                gameChatColor.put(color.green);
                gameChatColor.put(color.blue);
                gameChatColor.put(color.alpha);
                jsonExt.put("gcl", gameChatColor);
            }
            if (gameGiftStreakCount > 0) {
                // gm is written only for a positive streak count, so 0 or a negative count leaves
                // it out.
                jsonExt.put("gm", gameGiftStreakCount);
            }
            // put with a null value removes the key in org.json, so gnick is absent when armorName
            // is null.
            jsonExt.put("gnick", armorName);
            json.put("g_ext", jsonExt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.PUBLIC_CHAT, json);
    }

    /**
     * 此方法与连麦没有半毛钱关系
     */
    public static void sendBroadcastGift(String giftContent, int giftId, String creatorRid, int customGiftPrice, String creatorNick,
                                         String senderBloodColor, MessageCallback callback) {
        // The gift id travels in the "to" field and buz_id is fixed at 0. Unlike most senders
        // here, this one passes a MessageCallback through to RoomEventSender.
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.br"));
            json.put("tp", "pub");
            json.put("c", giftContent);
            json.put("to", giftId);
            json.put("buz_id", 0);

            if (!TextUtils.isEmpty(creatorRid)) {
                json.put("opposite_liveid", creatorRid);
            }

            json.put("price", customGiftPrice);

            if (!TextUtils.isEmpty(creatorNick)) {
                json.put("from", creatorNick);
            }
            // sender_blood_color is sent only when it is non-empty and not "normal"; the value
            // "normal" is never sent.
            if (!TextUtils.isEmpty(senderBloodColor) && !"normal".equals(senderBloodColor)) {
                json.put("sender_blood_color", senderBloodColor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.sendWithCallback(RoomEventType.BROADCAST_GIFT, json, callback);
    }

    public static void sendReportUser(int uid, String liveId, String tid) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.rp"));
            json.put("type", 1);
            json.put("uid", uid);
            json.put("liveid", liveId);
            json.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.REPORT_USER, json);
    }

    public static void sendDeleteRecord(String ids, String roomId, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.dr"));

            json.put("ids", ids);
            json.put("liveid", roomId);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.DELETE_RECORD, json);
    }

    public static void sendMarkRead(String ids) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.nr"));
            json.put("ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.MISC_ACTION, json);
    }

    private static void sendShareLive(String platformName) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.sl"));
            // The text is the current user's nick followed by a localized string; when there is no
            // current user the nick part is empty.
            json.put("c", currentUserNick() + AppContext.getString(R.string.live_shared_live));
            json.put("pf", platformName);
            json.put("action_share", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.SHARE_LIVE, json);
    }

    /**
     * Looks up the current user through ServiceLocator and returns "" when there is none, so
     * concatenation never produces "null".
     */
    private static String currentUserNick() {
        UserModel current = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        return current != null ? current.nick : "";
    }

    /**
     * Same as sendShareLive with an extra type field.
     */
    private static void sendShareLiveWithType(String platformName, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.sl"));
            json.put("type", type);
            json.put("c", currentUserNick() + AppContext.getString(R.string.live_shared_live));
            json.put("pf", platformName);
            json.put("action_share", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.SHARE_LIVE, json);
    }

    public static void sendLike(HeartColor color, boolean system, int likeCount) {
        if (color == null) {
            return;
        }

        // This throttle drops a like when the previous one went out within likeFreq seconds; a
        // lastLikeTime of -1 means no like has been sent yet. With likeFreq 3 and the last like at
        // 10000 ms, a like at 12500 ms is dropped (2500 <= 3000) and one at 13500 ms is sent.
        if (-1L != RoomManager.ins().lastLikeTime && System.currentTimeMillis() - RoomManager.ins().lastLikeTime <= (RoomManager.ins().likeFreq * 1000)) {
            return;
        }

        // The timestamp is recorded before the payload is built, so a like whose payload fails to
        // build still counts against the throttle.
        RoomManager.ins().lastLikeTime = System.currentTimeMillis();

        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.lk"));
            // Colour is sent as [R, G, B] with no alpha. The like count travels in the id field,
            // and sys is 1 for system likes and 0 otherwise.
            JSONArray jc = new JSONArray();
            jc.put(color.R);
            jc.put(color.G);
            jc.put(color.B);
            json.put("cl", jc);
            json.put("id", likeCount);
            json.put("sys", system ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.LIKE, json);
    }

    public static void sendContinueGift(ReqContinueGiftEndParam param) {

        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.gc"));

            //俱乐部房间
            if (param.clubSendGiftParams != null && !CollectionUtils.isEmpty(param.clubSendGiftParams.rcv_info)) {
                attachClubRcvInfo(json, param.clubSendGiftParams);
            } else if (param.params != null) {
                //连麦
                if (!param.params.isHost) {
                    json.put("link_id", param.params.link_id);
                    // link_num is sent one higher than the stored value, so a stored 0 goes out as
                    // 1. Only non-host senders include the link target.
                    json.put("link_num", param.params.link_num + 1);
                    json.put("rcv", param.params.rcv);
                }

                // With link params present, buz_id is set only by this type check, and
                // param.buz_id is not consulted.
                if (param.params.type == 0) {
                    json.put("buz_id", 1200);
                }
            } else if (param.buz_id != 0) {
                json.put("buz_id", param.buz_id);
            }

            if (param.bz_type != 0) {
                json.put("bz_type", param.bz_type);
            }

            json.put("gift_id", param.gift_id);
            json.put("combo_code", param.combo_code);
            if (param.privilege_info != null) {
                String jsonPrivileInfo = toPrivilegeJson(param.privilege_info);
                if (!StringUtils.isEmpty(jsonPrivileInfo)) {
                    json.put("privilege_info", new JSONObject(jsonPrivileInfo));
                }
            }

            // For the miclikeable source, rcv and send_message are added. This rcv replaces any
            // rcv written by the link branch, because put overwrites the existing key.
            if (param.source != null && param.source.equals("miclikeable")) {
                json.put("source", param.source);
                json.put("rcv", param.rcv);
                json.put("send_message", param.send_message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.CONTINUE_GIFT, json);
    }

    public static void sendGift(GiftSendParams giftParams) {
        // The gift's number is forwarded as buz_id, and 0 is passed when number is 0 or giftParams
        // is null.
        if (giftParams != null && giftParams.number != 0) {
            sendGiftWithBuzId(giftParams, giftParams.number);
        } else {
            sendGiftWithBuzId(giftParams, 0);
        }
    }


    public static void sendGiftWithBuzId(GiftSendParams giftParams, int buz_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildGiftEventJson(giftParams, "", "c.g"));
            json.put("id", giftParams.giftId);
            json.put("repeat", giftParams.comboCount);
            json.put("bundle", giftParams.liveType);
            // Reads the stored alert switch (default 2), sends it, then writes it back with 0
            // replaced by 2. A stored 0 is therefore sent once, and the next gift sends 2.
            int giftSwitch = PreferenceManager.getInstance().getInt("GIFT_CONSUME_ALERT_SWITCH", 2);
            json.put("alert_switch", giftSwitch);

            PreferenceManager.getInstance().putInt("GIFT_CONSUME_ALERT_SWITCH", giftSwitch != 0 ? giftSwitch : 2);

            JSONArray color = new JSONArray();
            // Uses RoomManager's heart colour as [R, G, B], or a fixed fallback triple when no
            // colour is set.
            if (null != RoomManager.ins().heartColor) {
                color.put(RoomManager.ins().heartColor.R);
                color.put(RoomManager.ins().heartColor.G);
                color.put(RoomManager.ins().heartColor.B);
            } else {
                color.put(109);
                color.put(198);
                color.put(232);
            }

            json.put("cl", color);
            json.put("seq", giftParams.flag);
            json.put("gt", giftParams.extra);
            json.put("combo_code", giftParams.extraText);
            // buz_id is written here first and can be overwritten later: by 1200 for link type 0,
            // then by 1700 when number is 1700. The last put wins, so a type-0 link gift with
            // number 1700 ends with buz_id 1700.
            json.put("buz_id", buz_id);
            json.put("bz_type", giftParams.fromType);

            // Club receivers take precedence over link params. Unlike sendContinueGift, the link
            // target goes inside a nested params object.
            if (giftParams.clubParams != null && !CollectionUtils.isEmpty(giftParams.clubParams.rcv_info)) {
                attachClubRcvInfo(json, giftParams.clubParams);
            } else if (giftParams.extraParam != null) {
                //连麦
                if (!giftParams.extraParam.isHost) {
                    JSONObject param = new JSONObject();
                    param.put("link_id", giftParams.extraParam.link_id);
                    param.put("link_num", giftParams.extraParam.link_num + 1);
                    json.put("params", param);
                    json.put("rcv", giftParams.extraParam.rcv);
                }

                if (giftParams.extraParam.type == 0) {
                    json.put("buz_id", 1200);
                }
            }

            if (giftParams.privilege != null) {
                String jsonPrivileInfo = toPrivilegeJson(giftParams.privilege);
                if (!StringUtils.isEmpty(jsonPrivileInfo)) {
                    json.put("privilege_info", new JSONObject(jsonPrivileInfo));
                }
            }

            if (giftParams.number == 1700) {
                json.put("buz_id", 1700);
            }
            // For miclikeable sends, rcv is taken from sendTime and replaces any rcv set by the
            // link branch.
            if (giftParams.sendKey != null && giftParams.sendKey.equals("miclikeable")) {
                json.put("source", giftParams.sendKey);
                json.put("rcv", giftParams.sendTime);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.GIFT, json);
    }

    /**
     * Adds the receiver list, all_mic and tb 1 to json in place and returns the same object; a
     * null argument leaves json unchanged.
     */
    private static JSONObject attachClubRcvInfo(JSONObject json, ClubSendGiftParams clubParams) {
        if (json == null || clubParams == null) {
            return json;
        }
        try {
            json.put("rcv_infos", buildClubRcvInfos(clubParams));
            json.put("all_mic", clubParams.all_mic);
            json.put("tb", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null entries in rcv_info are skipped, so the array can be shorter than the list. Both
     * callers reach this method only after checking that rcv_info is non-empty.
     */
    private static JSONArray buildClubRcvInfos(ClubSendGiftParams giftParams) throws JSONException {
        JSONArray array = new JSONArray();
        int len = giftParams.rcv_info.size();
        for (int i = 0; i < len; i++) {
            ClubSendGiftUserParams params = giftParams.rcv_info.get(i);
            if (params == null) {
                continue;
            }
            JSONObject object = new JSONObject();
            object.put("uid", params.uid);
            object.put("link_id", params.link_id);
            object.put("link_num", params.link_num);

            array.put(object);
        }
        return array;
    }

    public static void sendGiftWithBuzIdAndType(GiftSendParams giftParams, int buz_id, int buz_type) {
        JSONObject json = new JSONObject();
        try {
            // Builds the same payload as sendGiftWithBuzId, except that the header comes from
            // buildGiftLinkEventJson with buz_type. The buz_id and rcv overrides follow the same
            // order and last-put-wins rule.
            json.put("b", AppUtils2.buildGiftLinkEventJson(giftParams, "", "c.g", buz_type));
            json.put("id", giftParams.giftId);
            json.put("repeat", giftParams.comboCount);
            json.put("bundle", giftParams.liveType);
            int giftSwitch = PreferenceManager.getInstance().getInt("GIFT_CONSUME_ALERT_SWITCH", 2);
            json.put("alert_switch", giftSwitch);

            PreferenceManager.getInstance().putInt("GIFT_CONSUME_ALERT_SWITCH", giftSwitch != 0 ? giftSwitch : 2);

            JSONArray color = new JSONArray();
            if (null != RoomManager.ins().heartColor) {
                color.put(RoomManager.ins().heartColor.R);
                color.put(RoomManager.ins().heartColor.G);
                color.put(RoomManager.ins().heartColor.B);
            } else {
                color.put(109);
                color.put(198);
                color.put(232);
            }

            json.put("cl", color);
            json.put("seq", giftParams.flag);
            json.put("gt", giftParams.extra);
            json.put("combo_code", giftParams.extraText);
            json.put("buz_id", buz_id);
            json.put("bz_type", giftParams.fromType);

            if (giftParams.clubParams != null && !CollectionUtils.isEmpty(giftParams.clubParams.rcv_info)) {
                attachClubRcvInfo(json, giftParams.clubParams);
            } else if (giftParams.extraParam != null) {
                //连麦
                if (!giftParams.extraParam.isHost) {
                    JSONObject param = new JSONObject();
                    param.put("link_id", giftParams.extraParam.link_id);
                    param.put("link_num", giftParams.extraParam.link_num + 1);
                    json.put("params", param);
                    json.put("rcv", giftParams.extraParam.rcv);
                }

                if (giftParams.extraParam.type == 0) {
                    json.put("buz_id", 1200);
                }
            }

            if (giftParams.privilege != null) {
                String jsonPrivileInfo = toPrivilegeJson(giftParams.privilege);
                if (!StringUtils.isEmpty(jsonPrivileInfo)) {
                    json.put("privilege_info", new JSONObject(jsonPrivileInfo));
                }
            }

            if (giftParams.number == 1700) {
                json.put("buz_id", 1700);
            }
            if (giftParams.sendKey != null && giftParams.sendKey.equals("miclikeable")) {
                json.put("source", giftParams.sendKey);
                json.put("rcv", giftParams.sendTime);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.GIFT, json);
    }

    public static void sendFreeGifts(int giftId, int combosize) {
        // Sends one FREE_GIFT message per combo step, each with repeat 1 and seq set to the total
        // combo size. A combosize of 3 sends three messages that all carry seq 3, and 0 or less
        // sends nothing. The alert switch is read and written back on every iteration.
        for (int i = 1; i <= combosize; i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("b", AppUtils2.buildEventJson("", "c.fg"));
                json.put("id", giftId);
                json.put("repeat", 1);
                json.put("bundle", 1);

                int giftSwitch = PreferenceManager.getInstance().getInt("GIFT_CONSUME_ALERT_SWITCH", 2);
                json.put("alert_switch", giftSwitch);

                PreferenceManager.getInstance().putInt("GIFT_CONSUME_ALERT_SWITCH", giftSwitch != 0 ? giftSwitch : 2);

                JSONArray color = new JSONArray();
                if (null != RoomManager.ins().heartColor) {
                    color.put(RoomManager.ins().heartColor.R);
                    color.put(RoomManager.ins().heartColor.G);
                    color.put(RoomManager.ins().heartColor.B);
                } else {
                    color.put(109);
                    color.put(198);
                    color.put(232);
                }

                json.put("cl", color);
                json.put("seq", combosize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RoomEventSender.send(RoomEventType.FREE_GIFT, json);
        }
    }

    public static void sendLiveChange(String liveId) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", AppUtils2.buildEventJson("", "c.lc"));
            // The live id is sent in the action field, and the payload is logged before sending.
            json.put("action", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IKLog.info("liveChange() json" + json.toString());
        RoomEventSender.send(RoomEventType.LIVE_CHANGE, json);
    }

    public static void sendShareLiveIfOk(String platform, ShareResult result) {
        // Only results with code 0 are forwarded, and those with platform 6 are skipped; a null
        // result sends nothing.
        if (null != result && result.code == 0) {
            if (result.platform == 6) {
                return;
            }

            sendShareLive(platform);
        }
    }

    public static void sendShareLiveTypedIfOk(String platform, String type, ShareResult result) {
        if (null != result && result.code == 0) {
            if (result.platform == 6) {
                return;
            }
            sendShareLiveWithType(platform, type);
        }
    }

    public static void sendUserOperation(String optName, String listId) {
        JSONObject json = new JSONObject();
        JSONObject cms = new JSONObject();

        try {
            String liveId = null;
            int uid = -1;
            int userId = -1;

            // liveId and the creator uid are read only when both currentLive and its creator
            // exist. Otherwise liveId stays null and uid stays -1, which the positive checks below
            // leave out.
            if (RoomManager.ins().currentLive != null && RoomManager.ins().currentLive.creator != null) {
                liveId = RoomManager.ins().currentLive.id;
                uid = RoomManager.ins().currentLive.creator.id;
            }

            if (RoomManager.ins().currentUser != null) {
                userId = RoomManager.ins().currentUser.id;
            }

            cms.put("tp", "user");
            cms.put("op", optName);

            cms.put("listid", listId);
            cms.put("fw", "cli");

            if (uid > 0) {
                cms.put("uid", uid);
            }

            json.put("b", AppUtils2.buildEventJson("", "c.kh"));

            json.put("liveid", liveId);
            // put with a null value removes the key in org.json, so gid is absent from the
            // payload, and liveid is also absent when no live was found.
            json.put("gid", null);

            if (userId > 0) {
                json.put("userid", userId);
            }

            json.put("cms", cms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("team", "发送SIO消息：" + optName + " " + json.toString());
        RoomEventSender.send(RoomEventType.USER_OPERATION, json);

    }

    public static void sendWatchReward(long duration, int reward) {

        JSONObject json = new JSONObject();
        try {
            // Sent as MISC_ACTION under its own action code, carrying the reward count and the
            // watch duration as given.
            json.put("b", AppUtils2.buildEventJson("", "g.rwd"));
            json.put("count", reward);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomEventSender.send(RoomEventType.MISC_ACTION, json);
    }
}
