/*
 * Turns raw room messages for multi-user linking into typed objects and hands them to a
 * MultiLinkMessageListener. onMessage reads "err" and "c" from the body object "b" and then
 * branches on the message name. Most failures show a toast and write a log line, while successes
 * build an event for the listener. Broadcast messages "s.pb" and "s.m" carry an "ms" array, and
 * handlePubMsg dispatches each entry of it by its "tp" field. Every branch that calls the listener
 * checks it for null first, so with no listener the observer only logs and shows toasts.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.Pladr;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiCutEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkInviteConfirmEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkRefuseEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkedGuestsUpdateEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.StartMicChangeMessage;
import com.quavatro.cyvozo.business.room.parser.RoomMessageParser;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 多人连麦消息监听器
 */
public final class MultiLinkMessageObserver extends RoomEventObserver {

    /**
     * 多人连麦消息监听
     */
    public final MultiLinkMessageListener listener;

    /**
     * The callback may be null; every dispatch path tests the listener before using it.
     */
    public MultiLinkMessageObserver(MultiLinkMessageListener callback) {
        this.listener = callback;
    }

    /**
     * An empty message name or a null json returns at once, before anything is logged or shown.
     */
    @Override
    public void onMessage(String msg, JSONObject json) {
        if (StringUtils.isEmpty(msg) || json == null) {
            return;
        }
        // 获取消息体JsonObject
        JSONObject body_json = json.optJSONObject("b");
        // error stays -1 when "b" is missing or has no "err". Such a message therefore counts as a
        // failure: with no "b", "c.fcm" shows its toast, and "c.fbm" takes its failure path and
        // still reaches the listener.
        int error = -1;
        String content = null;
        if (body_json != null) {
            error = body_json.optInt("err", -1);
            content = body_json.optString("c", null);
        }
        // 同意上麦
        if ("c.fbm".equalsIgnoreCase(msg)) {
            // The message object is built before error is checked and is delivered on both paths.
            // On failure its pladr, lk_id, ans and version are never read.
            ConfirmMicMessage confirmMicMessage = new ConfirmMicMessage(error, content);
            if (error == 0) {
                // "pladr", "lk_id", "ans" and "version" are read from the top-level json, not from
                // the body "b".
                JSONObject subObject = json.optJSONObject("pladr");
                if (subObject != null) {
                    confirmMicMessage.pladr = JsonUtils.fromJson(subObject.toString(), Pladr.class);
                }
                // getString throws when a key is absent. If "ans" is missing, lk_id has already
                // been set but version is never read. The exception is only printed, and the
                // message still goes to the listener.
                try {
                    confirmMicMessage.lk_id = json.getString("lk_id");
                    confirmMicMessage.ans = json.getString("ans");
                    confirmMicMessage.version = json.optLong("version");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtils.show("同意上麦失败");
                IKLog.info("MultiLinkMessageObserver", "agree upLink c.fbm operation: err = " + error + " content=" + content);
            }
            IKLog.info("MultiLinkMessageObserver", "receive---c.fbm--confirmMicMessage = %s", confirmMicMessage);
            if (this.listener != null) {
                this.listener.onConfirmMic(confirmMicMessage);
            }
        } else if ("c.fcm".equalsIgnoreCase(msg)) {
            IKLog.info("MultiLinkMessageObserver", "receive----c.fcm-------json = " + json.toString());
            if (error != 0) {
                ToastUtils.show("主播切麦操作失败");
                IKLog.info("MultiLinkMessageObserver", "主播切麦c.fcm操作失败 err =" + error + " content=" + content);
            } else if (this.listener != null) {
                // optLong yields 0 when "version" is absent, so the event then carries version 0.
                long version = json.optLong("version");
                this.listener.onMultiCut(new MultiCutEvent(version));
            }

        } else if ("c.fem".equalsIgnoreCase(msg)) {
            IKLog.info("MultiLinkMessageObserver", "receive---c.fem----json=" + json.toString());
            if (error != 0) {
                ToastUtils.show("嘉宾下麦操作失败");
                IKLog.info("MultiLinkMessageObserver", "guest down c.fem operation err =" + error + " content=" + content);
            } else {
                if (this.listener == null) {
                    // Returning here has the same effect as the null guards in the other branches:
                    // no event is built.
                    return;
                }
                long version = json.optLong("version");
                MultiCutEvent event = new MultiCutEvent(version);
                this.listener.onGuestMultiCut(event);
            }
        } else if ("s.pb".equalsIgnoreCase(msg)) {
            // "s.pb" and "s.m" share identical handling of their "ms" entries.
            handlePubMsg(json);
        } else if ("s.m".equalsIgnoreCase(msg)) {
            handlePubMsg(json);
        } else if ("c.mgm".equals(msg)) {
            IKLog.info("MultiLinkMessageObserver", "receive---c.mgm----json= " + json.toString());
            if (error == 0) {
                MultiLinkInviteConfirmEntity confirmEntity = new MultiLinkInviteConfirmEntity();
                // The entity is delivered only when "slts" is a non-empty array. With err 0 and a
                // missing or empty "slts", nothing reaches the listener and no toast is shown.
                confirmEntity.slts = new ArrayList<>();
                JSONArray usersArray = json.optJSONArray("slts");
                if (usersArray != null && usersArray.length() > 0) {
                    int len = usersArray.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject subJsonObject = usersArray.optJSONObject(i);
                        MultiLinkApplyUserEntity linkUser = new MultiLinkApplyUserEntity();
                        // Each slot entry keeps only "slt" and "userid"; a missing key becomes 0
                        // through optInt.
                        linkUser.slt = subJsonObject.optInt("slt");
                        linkUser.id = subJsonObject.optInt("userid");
                        confirmEntity.slts.add(linkUser);
                    }
                    confirmEntity.version = json.optLong("version");

                    if (this.listener != null) {
                        this.listener.onMultiLinkInviteConfirm(confirmEntity);
                    }

                }

            } else {
                ToastUtils.show("邀请连麦失败");
                IKLog.info("MultiLinkMessageObserver", "c.mgm operation err= " + error + " content = " + content);
            }
        } else if ("c.lka".equals(msg)) {
            IKLog.info("MultiLinkMessageObserver", "receive---c.lka----json=" + json.toString());
            if (this.listener != null) {
                // The keep-alive event passes content and error through unchanged, including -1
                // when "b" is absent, and no toast is shown for it.
                this.listener.onKeepAlive(new KeepAliveEvent(content, error));
            }
        } else if ("c.fla".equals(msg)) {
            // "c.fla", "c.mt" and "c.mtfb" only report failures. On success nothing is passed to
            // the listener.
            IKLog.info("MultiLinkMessageObserver", "receive---c.fla----json=" + json.toString());
            if (error != 0) {
                ToastUtils.show("申请连麦失败");
                IKLog.info("MultiLinkMessageObserver", "require link c.fla operation err= " + error + " content = " + content);
            }
        } else if ("c.mt".equals(msg)) {
            IKLog.info("MultiLinkMessageObserver", "receive---c.mt----json=" + json.toString());
            if (error != 0) {
                ToastUtils.show("请求嘉宾静音失败");
                IKLog.info("MultiLinkMessageObserver", "require mute operation err = " + error + " content = " + content);
            }
        } else if ("c.mtfb".equals(msg)) {
            IKLog.info("MultiLinkMessageObserver", "receive---c.mtfb----json=" + json.toString());
            if (error != 0) {
                ToastUtils.show("上报静音状态失败");
                IKLog.info("MultiLinkMessageObserver", "upload mute state c.mtfb  err = " + error + " content = " + content);
            }
        }
    }

    /**
     * Entries of "ms" are handled independently and in array order, so one broadcast can produce
     * several listener calls. A non-object entry, or one whose "tp" is empty, is skipped.
     */
    private void handlePubMsg(JSONObject json) {
        JSONArray array = json.optJSONArray("ms");
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject pubJson = array.optJSONObject(i);
                if (pubJson != null) {
                    // optString returns an empty string when "tp" is absent, and the isEmpty check
                    // then skips the entry.
                    String tp = pubJson.optString("tp");
                    if (StringUtils.isEmpty(tp)) {
                        continue;
                    }
                    //开始换麦
                    if ("fls".equalsIgnoreCase(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg-----fls------- json = " + pubJson.toString());
                        // getJSONObject("u"), getJSONArray("blk") and getJSONArray("link_users")
                        // throw when their keys are missing. The catch then drops this entry
                        // without any listener call, and the loop moves on to the next entry.
                        try {
                            StartMicChangeMessage multiSTLMessage = new StartMicChangeMessage();
                            multiSTLMessage.adr = pubJson.optString("adr");
                            multiSTLMessage.slt = pubJson.optInt("slt");
                            multiSTLMessage.tp = pubJson.optString("tp");
                            multiSTLMessage.lk_id = pubJson.optString("lk_id");
                            multiSTLMessage.u = RoomMessageParser.parseUser(pubJson.getJSONObject("u"));
                            // For "fls" the version comes from the entry itself; "fss" takes it
                            // from the outer message instead.
                            multiSTLMessage.version = pubJson.optLong("version");
                            JSONArray blkArray = pubJson.getJSONArray("blk");
                            if (blkArray != null) {
                                int len = blkArray.length();
                                // blk is assigned only when the array has at least one element;
                                // otherwise the field is never set here.
                                if (len > 0) {
                                    multiSTLMessage.blk = new int[len];
                                    for (int j = 0; j < len; j++) {
                                        multiSTLMessage.blk[j] = blkArray.getInt(j);
                                    }
                                }
                            }
                            JSONArray linkUsersArray = pubJson.getJSONArray("link_users");
                            if (linkUsersArray != null) {
                                int len = linkUsersArray.length();
                                if (len > 0) {
                                    for (int j = 0; j < len; j++) {
                                        JSONObject slotUserJsonObject = linkUsersArray.getJSONObject(j);
                                        if (slotUserJsonObject != null) {
                                            int slt = slotUserJsonObject.optInt("slt");
                                            String location = slotUserJsonObject.optString("location");
                                            // location comes from the first "link_users" item
                                            // whose "slt" equals the message's slot. For example,
                                            // with slt 2 and items {slt:1} then {slt:2,
                                            // location:"x"}, location becomes "x". When no item
                                            // matches, location is left unset.
                                            if (slt == multiSTLMessage.slt) {
                                                multiSTLMessage.location = location;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            if (this.listener != null) {
                                this.listener.onStartMicChange(multiSTLMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 结束换麦
                    else if ("fle".equalsIgnoreCase(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg -----fle------- json= " + pubJson.toString());
                        if (this.listener != null) {
                            // The version comes from the outer json and overwrites whatever
                            // fromJson put into the entry's own version field.
                            long version = json.optLong("version");
                            EndMicChangeMessage msg = JsonUtils.fromJson(pubJson.toString(), EndMicChangeMessage.class);
                            msg.version = version;
                            this.listener.onEndMicChange(msg);
                        }
                    }
                    // 静音消息
                    else if ("muted_user".equalsIgnoreCase(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg---muted_user------ json = " + pubJson.toString());
                        if (this.listener != null) {
                            // "muted_user" goes to onMute and "mute" goes to onGuestMute. Both are
                            // parsed into the same MuteMessage type, and only "muted_user" is
                            // matched ignoring case.
                            this.listener.onMute(JsonUtils.fromJson(pubJson.toString(), MuteMessage.class));
                        }
                    }
                    // 嘉宾主持人被静音消息
                    else if ("mute".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg---muted------json = " + pubJson.toString());
                        if (this.listener != null) {
                            this.listener.onGuestMute(JsonUtils.fromJson(pubJson.toString(), MuteMessage.class));
                        }
                    }
                    //连麦申请人数变更消息
                    else if ("fln".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg------fln----json= " + pubJson.toString());
                        if (this.listener != null) {
                            this.listener.onLinkApplyUserNumChange((JsonUtils.fromJson(pubJson.toString(), LinkApplyUserNumChangeMessage.class)));
                        }
                    }
                    // 邀请上麦
                    else if ("fil".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg------fil----json = " + pubJson.toString());
                        if (this.listener != null) {
                            InviteMicMessage inviteMicMessage = JsonUtils.fromJson(pubJson.toString(), InviteMicMessage.class);
                            // After parsing, version is set from the entry's own "version", or 0
                            // when that key is absent.
                            inviteMicMessage.version = pubJson.optLong("version");
                            this.listener.onInviteMic(inviteMicMessage);
                        }
                    }
                    // 嘉宾下麦 开始换麦
                    else if ("fss".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg -----fss----json=" + pubJson.toString());
                        try {
                            StartMicChangeMessage multiSTLMessage = new StartMicChangeMessage();
                            multiSTLMessage.adr = pubJson.optString("adr");
                            multiSTLMessage.slt = pubJson.optInt("slt");
                            multiSTLMessage.tp = pubJson.optString("tp");
                            multiSTLMessage.lk_id = pubJson.optString("lk_id");
                            multiSTLMessage.u = RoomMessageParser.parseUser(pubJson.getJSONObject("u"));
                            // Unlike "fls", this reads version from the outer message and never
                            // reads "blk".
                            multiSTLMessage.version = json.optLong("version");
                            JSONArray linkUsersArray = pubJson.getJSONArray("link_users");
                            if (linkUsersArray != null) {
                                int len = linkUsersArray.length();
                                if (len > 0) {
                                    for (int j = 0; j < len; j++) {
                                        JSONObject slotUserJsonObject = linkUsersArray.getJSONObject(j);
                                        if (slotUserJsonObject != null) {
                                            int slt = slotUserJsonObject.optInt("slt");
                                            String location = slotUserJsonObject.optString("location");
                                            if (slt == multiSTLMessage.slt) {
                                                multiSTLMessage.location = location;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (this.listener != null) {
                                this.listener.onGuestStartMicChange(multiSTLMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //  结束/断开连麦
                    else if ("end".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg -----end----json=" + pubJson.toString());
                        if (this.listener != null) {
                            // The entry's content is ignored; the listener always receives
                            // SioMessage(0, "").
                            this.listener.onSio(new SioMessage(0, ""));
                        }
                    }
                    // 拒绝
                    else if ("flr".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg -----flr----json=" + pubJson.toString());
                        if (this.listener != null) {
                            MultiLinkRefuseEntity refuseEntity = new MultiLinkRefuseEntity();
                            // optInt and optLong do not throw, so the entity normally arrives
                            // filled in, using 0 for missing keys. If anything in the block did
                            // throw, the listener would receive null.
                            try {
                                refuseEntity.slt = pubJson.optInt("slt");
                                refuseEntity.version = pubJson.optLong("version");
                            } catch (Exception e) {
                                refuseEntity = null;
                            }
                            this.listener.onMultiLinkRefuse(refuseEntity);
                        }
                    }
                    // 声音爱情值变化消息
                    else if ("friend_score".equalsIgnoreCase(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg-----friend_score------json = " + pubJson.toString());
                        // The score event is parsed even when there is no listener, and the result
                        // is then discarded.
                        MakeFriendAudiosScoreEvent scoreEvent = JsonUtils.fromJson(pubJson.toString(), MakeFriendAudiosScoreEvent.class);
                        if (this.listener != null) {
                            this.listener.onMakeFriendScore(scoreEvent);
                        }
                    }
                    // 声音匹配用户更新
                    else if ("friend_link_users".equals(tp)) {
                        IKLog.info("MultiLinkMessageObserver", "handlePubMsg-----friend_link_users------json = " + pubJson.toString());
                        // The same holds here: the guests update is parsed before the listener
                        // check and is discarded when no listener is set.
                        MultiLinkedGuestsUpdateEvent guestsEvent = JsonUtils.fromJson(pubJson.toString(), MultiLinkedGuestsUpdateEvent.class);
                        if (this.listener != null) {
                            this.listener.onLinkedGuestsUpdate(guestsEvent);
                        }
                    }
                }
            }
        }

    }
}
