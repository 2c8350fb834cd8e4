/*
 * Turns room socket messages about link mics, mic muting, cast pictures and make-friend ranks into
 * typed objects and passes them on. onMessage takes the error code and message from the nested "b"
 * object and hands them, with the event name, to dispatchMessage. The batch events s.pb and s.m
 * carry an array of sub-messages, which dispatchSubMessages routes by each entry's tp value; both
 * dispatchers use parseLinkUsers for seat lists. Most results go to the single LinkEventListener
 * held in callback, while cast-picture and make-friend results are posted on the default EventBus
 * whether or not a listener is set. The handler is one shared instance, so a listener stays
 * attached until clearCallback is called.
 */
package com.quavatro.cyvozo.business.audio.link.domain.message;

import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.business.audio.castpic.domain.entity.CastImageMessage;
import com.quavatro.cyvozo.business.audio.castpic.domain.entity.CastImageModel;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicCloseEvent;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicPhotoInfo;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicUriEvent;
import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioGrabMicMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.ConfirmMicUsersMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDetailInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDurationMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkErrorMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkMemberInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkStatusInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkTimeMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankEvent;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ClassInfoMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.FriendRandRequestMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.HostWaitLinkMicStatusResetMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkHostAutoConfirmMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.Pladr;
import com.quavatro.cyvozo.business.room.parser.RoomMessageParser;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间Tcp消息处理
 */
public final class AudioLinkMessageHandler extends RoomEventObserver {
    private static final String TAG = "a";

    /**
     * The one listener for link events; many branches skip parsing entirely while it is null, so
     * those messages are dropped when no listener is set.
     */
    private LinkEventListener callback;

    private AudioLinkMessageHandler() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance once, even when several threads call at the same time.
     */
    private static class InstanceHolder {
        private static final AudioLinkMessageHandler INSTANCE = new AudioLinkMessageHandler();
    }

    public static AudioLinkMessageHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCallback(LinkEventListener callback) {
        // A null argument is ignored, so a new listener replaces the old one, but removing a
        // listener needs clearCallback.
        if (callback != null) {
            this.callback = callback;
        }
    }

    public void clearCallback() {
        callback = null;
    }

    @Override
    public void onMessage(String eventName, JSONObject messageJson) {
        if (StringUtils.isEmpty((CharSequence) eventName) || messageJson == null) {
            return;
        }

        // These defaults stand when "b" or its "err" key is missing, so such messages carry
        // errorCode -1 and a null errorMsg; the cast-picture branches treat -1 as failure.
        int errorCode = -1;
        String errorMsg = null;
        JSONObject bJson = messageJson.optJSONObject("b");
        if (bJson != null) {
            errorCode = bJson.optInt("err", -1);
            // The null fallback keeps errorMsg null when "c" is missing.
            errorMsg = bJson.optString("c", null);
        }

        dispatchMessage(eventName, messageJson, errorCode, errorMsg);
    }

    /**
     * Tcp消息分发
     *
     * @param eventName 消息Code
     * @param json      消息数据
     * @param errorCode 错误状态码
     * @param errorMsg  错误信息
     */
    private void dispatchMessage(String eventName, JSONObject json, int errorCode, String errorMsg) {
        // Event names match case-insensitively, except c.lka and c.mtfb, which need an exact
        // match; names that no branch knows are ignored.
        if ("c.agm".equalsIgnoreCase(eventName)) { // 抢麦结果
            if (callback != null) {
                final AudioGrabMicMessage parser = new AudioGrabMicMessage(errorCode, errorMsg);
                parser.errorCode = errorCode;
                parser.msg = errorMsg;
                // The version key supplies the timestamp.
                parser.timestamp = json.optLong("version");

                JSONArray slts = json.optJSONArray("slts");
                // slots stays null when the message has no slts array; otherwise it holds one
                // SlotInfo per entry, in array order.
                if (null != slts) {
                    JSONObject ob;
                    AudioGrabMicMessage.SlotInfo slotInfo;
                    parser.slots = new ArrayList<>();
                    for (int i = 0, size = slts.length(); i < size; i++) { //slot:座位，user：座位对应的用户
                        ob = slts.optJSONObject(i);
                        slotInfo = new AudioGrabMicMessage.SlotInfo();
                        slotInfo.slt = ob.optInt("slt");
                        slotInfo.userid = ob.optInt("userid");
                        parser.slots.add(slotInfo);
                    }
                }
                callback.onGrabMic(parser);
            }
        } else if ("c.abm".equalsIgnoreCase(eventName)) { // 确认抢麦
            final ConfirmMicUsersMessage parser = new ConfirmMicUsersMessage(errorCode, errorMsg);
            // pladr and version are read only on success; for any other code the listener gets a
            // message with just the error fields.
            if (errorCode == 0) {
                JSONObject pladrJson = json.optJSONObject("pladr");
                if (pladrJson != null) {
                    parser.pladr = JsonUtils.fromJson(pladrJson.toString(), Pladr.class);
                }
                parser.version = json.optLong("version");
            }
            if (callback != null) {
                callback.onConfirmMic(parser);
            }
        } else if ("c.aem".equalsIgnoreCase(eventName)) {
            LinkDurationMessage parser = new LinkDurationMessage(errorCode, errorMsg);
            // The duration is read from the version key.
            parser.duration = json.optLong("version");
            if (callback != null) {
                callback.onLinkDuration(parser);
            }
        } else if ("c.acm".equalsIgnoreCase(eventName)) {
            final LinkTimeMessage timeParser = new LinkTimeMessage();
            timeParser.errorCode = errorCode;
            timeParser.msg = errorMsg;
            // The link time is also read from the version key.
            timeParser.time = json.optLong("version");
            if (callback != null) {
                callback.onLinkTime(timeParser);
            }
        } else if ("c.ala".equalsIgnoreCase(eventName)) { // 申请连麦
            if (callback != null) {
                LinkApplyMessage parser = new LinkApplyMessage(errorCode, errorMsg);
                // n falls back to 0 when the key is absent.
                parser.n = json.optInt("n", 0);
                callback.onLinkApply(parser);
            }
        } else if ("s.pb".equalsIgnoreCase(eventName)) {
            // Both batch event names carry sub-messages in the same "ms" array.
            this.dispatchSubMessages(json);
        } else if ("s.m".equalsIgnoreCase(eventName)) {
            this.dispatchSubMessages(json);
        } else if ("c.lka".equals(eventName)) {
            if (callback != null) {
                LinkErrorMessage parser = new LinkErrorMessage(errorCode, errorMsg);
                callback.onLinkError(parser);
            }
        } else if ("c.mtfb".equals(eventName)) { //自己被禁言/被解禁
            if (callback != null) {
                // Code -101 sends the server text to onTextEvent and skips parsing the mute
                // response.
                if (errorCode == -101) {
                    callback.onTextEvent(errorMsg);
                    return;
                }
                MuteResponseMessage responseMessage = JsonUtils.fromJson(json.toString(), MuteResponseMessage.class);
                callback.onMuteResponse(responseMessage);
            }
        } else if ("c.audio_upload_image".equalsIgnoreCase(eventName)) {
            // -1, which is also the default when no error was sent, reports card status 1; any
            // other code posts the uploaded image's url and imageid as a photo event.
            if (errorCode == -1) {
                CastPicManager.getInstance().postCardStatusEvent(1);
            } else {
                CastPicPhotoInfo photoInfo = new CastPicPhotoInfo();
                photoInfo.path = json.optString("url");
                photoInfo.name = json.optString("imageid");
                EventBus.getDefault().post(photoInfo);
            }
        } else if ("c.audio_print_image".equalsIgnoreCase(eventName)) {
            // Print and cancel report only failure; nothing is posted on success.
            if (errorCode == -1) {
                CastPicManager.getInstance().postCardStatusEvent(1);
            }
        } else if ("c.audio_cancle_print".equalsIgnoreCase(eventName)) {
            if (errorCode == -1) {
                CastPicManager.getInstance().postCardStatusEvent(1);
            }
        } else if ("c.mt".equalsIgnoreCase(eventName)) {
            // Only code -101 is handled for this event; every other result is dropped.
            if (errorCode == -101) {
                if (callback != null) {
                    callback.onTextEvent(errorMsg);
                }
            }
        } else if ("c.aal".equalsIgnoreCase(eventName)) {

            // Posted whether or not a listener is set, and carries only the error fields.
            MakeFriendRankEvent makeFriendRankEvent = new MakeFriendRankEvent();
            makeFriendRankEvent.errorCode = errorCode;
            makeFriendRankEvent.msg = errorMsg;
            EventBus.getDefault().post(makeFriendRankEvent);

        }
    }

    /**
     * 一组Tcp消息分发
     *
     * @param json 消息数据
     */
    private void dispatchSubMessages(JSONObject json) {
        // Each entry is handled on its own, in array order; entries that are not objects or have
        // no tp are skipped, and unknown tp values are ignored.
        JSONArray array = json.optJSONArray("ms");

        if (array != null) {

            for (int i = 0, len = array.length(); i < len; i++) {
                final JSONObject subMessage = array.optJSONObject(i);
                if (subMessage == null) {
                    continue;
                }
                String tp = subMessage.optString("tp");
                if (StringUtils.isEmpty((CharSequence) tp)) {
                    continue;
                }
                if ("ail".equalsIgnoreCase(tp)) { //邀请上麦
                    InviteMicMessage inviteMicMessage = JsonUtils.fromJson(subMessage.toString(), InviteMicMessage.class);

                    if (callback != null) {
                        callback.onInviteMic(inviteMicMessage);
                    }
                } else if ("als".equalsIgnoreCase(tp)) {
                    try {
                        final LinkDetailInfo detail = new LinkDetailInfo();

                        detail.avatar = subMessage.optString("adr");
                        detail.slot = subMessage.optInt("slt");
                        detail.status = subMessage.optInt("dis_slt");
                        // type holds this sub-message's tp value.
                        detail.type = subMessage.optString("tp");
                        detail.user = RoomMessageParser.parseUser(subMessage.optJSONObject("u"));
                        // getJSONArray throws when blk is absent or not an array, so that message
                        // ends in the catch below and onLinkDetail is not called; detail.slots
                        // stays null when blk is empty.
                        final JSONArray blockedSlots = subMessage.getJSONArray("blk");
                        if (blockedSlots != null) {
                            final int size = blockedSlots.length();
                            if (size > 0) {
                                detail.slots = new int[size];

                                for (int j = 0; j < size; j++) {

                                    detail.slots[j] = blockedSlots.getInt(j);
                                }
                            }
                        }

                        // users is null when link_users is absent or empty.
                        detail.users = this.parseLinkUsers(subMessage);
                        detail.timestamp = subMessage.optLong("version");

                        if (callback != null) {
                            callback.onLinkDetail(detail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("alr".equalsIgnoreCase(tp)) { //房主等待超时
                    if (callback != null) {
                        HostWaitLinkMicStatusResetMessage resetParser = JsonUtils.fromJson(subMessage.toString(), HostWaitLinkMicStatusResetMessage.class);
                        callback.onHostWaitReset(resetParser);
                    }
                } else if ("ale".equalsIgnoreCase(tp)) {
                    final LinkStatusInfo status = new LinkStatusInfo();

                    status.slot = subMessage.optInt("slt");
                    status.type = subMessage.optString("tp");
                    JSONObject pladrJson = subMessage.optJSONObject("pladr");
                    // pladr is optional here and stays null when it is missing.
                    if (pladrJson != null) {
                        status.pladr = JsonUtils.fromJson(pladrJson.toString(), Pladr.class);
                    }
                    status.users = this.parseLinkUsers(subMessage);
                    status.timestamp = subMessage.optLong("version");

                    if (callback != null) {
                        callback.onLinkStatus(status);
                    }
                } else if ("aln".equalsIgnoreCase(tp)) {
                    if (callback != null) {
                        LinkApplyUserNumChangeMessage message = JsonUtils.fromJson(subMessage.toString(), LinkApplyUserNumChangeMessage.class);
                        callback.onLinkApplyCountChange(message);
                    }
                } else if ("ass".equalsIgnoreCase(tp)) {
                    final LinkMemberInfo linkMemberInfo = new LinkMemberInfo();

                    try {

                        linkMemberInfo.avatar = subMessage.optString("adr");
                        linkMemberInfo.slot = subMessage.optInt("slt");
                        linkMemberInfo.status = subMessage.optInt("dis_slt");
                        linkMemberInfo.type = subMessage.optString("tp");
                        // getJSONObject throws when u is absent, which drops this member message
                        // in the catch below without calling onLinkMember.
                        final JSONObject userJson = subMessage.getJSONObject("u");
                        linkMemberInfo.user = RoomMessageParser.parseUser(userJson);
                        linkMemberInfo.users = this.parseLinkUsers(subMessage);
                        linkMemberInfo.timestamp = subMessage.optLong("version");
                        // parseLinkUsers returns null when there are no link users.
                        if (linkMemberInfo.users != null && linkMemberInfo.users.size() > 0) {
                            // nickname is filled from the first link user's location value.
                            linkMemberInfo.nickname = linkMemberInfo.users.get(0).location;
                        }

                        if (callback != null) {
                            callback.onLinkMember(linkMemberInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("audio_mute_user".equalsIgnoreCase(tp)) {//禁麦
                    // Parsed into the same MuteMessage type as audio_mute, but delivered to onMute
                    // instead of onMuteApplied.
                    if (callback != null) {
                        MuteMessage parser = JsonUtils.fromJson(subMessage.toString(), MuteMessage.class);
                        callback.onMute(parser);
                    }
                } else if ("audio_link_users".equalsIgnoreCase(tp)) {
                    LinkSlotsInfo linkSlotsInfo = new LinkSlotsInfo();
                    linkSlotsInfo.type = subMessage.optString("tp");
                    linkSlotsInfo.users = parseLinkUsers(subMessage);
                    linkSlotsInfo.timestamp = subMessage.optLong("version");

                    // Unlike als, blk is optional here: its errors are caught on their own, so
                    // onSlotsInfo still fires, with slots left null.
                    try {
                        final JSONArray blockedSlots = subMessage.getJSONArray("blk");
                        if (blockedSlots != null) {
                            final int size = blockedSlots.length();
                            if (size > 0) {
                                linkSlotsInfo.slots = new int[size];

                                for (int j = 0; j < size; j++) {

                                    linkSlotsInfo.slots[j] = blockedSlots.getInt(j);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }

                    if (callback != null) {
                        callback.onSlotsInfo(linkSlotsInfo);
                    }
                } else if ("print_image".equalsIgnoreCase(tp)) {//发送图片
                    CastImageMessage castImageMessage = JsonUtils.fromJson(subMessage.toString(), CastImageMessage.class);
                    if (castImageMessage != null) {
                        // Posts one CastPicUriEvent per image, with the imageid as the title and
                        // the url as the uri.
                        for (CastImageModel model : castImageMessage.image) {
                            final CastPicUriEvent event = new CastPicUriEvent();
                            event.title = model.imageid;
                            event.uri = model.url;
                            EventBus.getDefault().post(event);
                        }
                    }
                } else if ("print_image_cancle".equalsIgnoreCase(tp)) { //打印图片结束
                    final CastPicCloseEvent event = new CastPicCloseEvent();
                    // The event carries no data; posting it is the signal that printing has ended.
                    EventBus.getDefault().post(event);
                } else if ("audio_mute".equalsIgnoreCase(tp)) {//禁麦
                    if (callback != null) {
                        MuteMessage parser = JsonUtils.fromJson(subMessage.toString(), MuteMessage.class);
                        callback.onMuteApplied(parser);
                    }
                } else if ("audios_score".equalsIgnoreCase(tp)) {
                    MakeFriendAudiosScoreEvent parser = JsonUtils.fromJson(subMessage.toString(), MakeFriendAudiosScoreEvent.class);
                    if (parser != null) {
                        EventBus.getDefault().post(parser);
                    }
                } else if ("link_users_index".equalsIgnoreCase(tp)) {//connected users indexes
                    if (callback != null) {
                        // The user list may be null when link_users is absent or empty.
                        callback.onUsersUpdated(parseLinkUsers(subMessage), -99L);
                    }
                } else if ("friend_classes".equalsIgnoreCase(tp)) { //class info
                    if (callback != null) {
                        callback.onClassInfo(JsonUtils.fromJson(subMessage.toString(), ClassInfoMessage.class));
                    }
                } else if ("friend_rand_room_request".equalsIgnoreCase(tp)) {
                    if (callback != null) {
                        callback.onFriendRandRequest(JsonUtils.fromJson(subMessage.toString(), FriendRandRequestMessage.class));
                    }
                } else if ("alo".equalsIgnoreCase(tp)) {
                    if (callback != null) {
                        callback.onLinkHostAutoConfirm(JsonUtils.fromJson(subMessage.toString(), LinkHostAutoConfirmMessage.class));
                    }
                } else if ("link_switch".equalsIgnoreCase(tp)) {
                    if (callback != null) {
                        // optString gives an empty string when status is missing.
                        String status = subMessage.optString("status");
                        callback.onKickReason(status);
                    }
                }
            }
        }
    }

    /**
     * 解析参与连麦的成员信息
     */
    private List<MicSlotEntity> parseLinkUsers(JSONObject messageJson) {
        // Each field uses an opt getter, so missing keys become 0 or empty strings, but an entry
        // that is not an object makes getJSONObject throw, and the catch then discards the whole
        // list.
        try {
            final JSONArray array = messageJson.optJSONArray("link_users");
            if (array != null) {
                final int size = array.length();
                // Returns null, never an empty list, when link_users is absent, not an array, or
                // empty; two entries, for example, give a two-element list in array order.
                if (size > 0) {
                    List<MicSlotEntity> users = new ArrayList<MicSlotEntity>(size);

                    for (int i = 0; i < size; i++) { //slot:座位，user：座位对应的用户
                        JSONObject userJson = array.getJSONObject(i);
                        if (userJson == null) {
                            continue;
                        }

                        MicSlotEntity u = new MicSlotEntity();
                        u.slot = userJson.optInt("slt");
                        u.joinTime = userJson.optLong("start_time");
                        u.user = RoomMessageParser.parseUser(userJson.optJSONObject("u"));
                        u.muteState = userJson.optInt("mute");   // 闭麦
                        u.friendRandId = userJson.optString("link_id");
                        u.liveId = userJson.optString("pull_addr");
                        u.state = userJson.optInt("dis_slt");
                        // location is the value the ass branch copies into nickname.
                        u.location = userJson.optString("location");

                        users.add(u);
                    }

                    return users;
                }
            }
        } catch (Exception e) {
            IKLog.error("parseLinkUsers() error!!!", e);
        }
        return null;
    }
}
