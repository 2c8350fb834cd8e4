/*
 * Routes replies to client commands and server broadcasts for an audio club room to one registered
 * ClubEventListener, showing toasts for failed replies. onMessage reads the error code and text
 * from the optional "b" body and picks a branch by the command name. The "s.pb" and "s.m" commands
 * carry a "ms" array, and handleServerMessages dispatches each entry by its "tp" type. Most
 * entries are turned into model objects through JsonUtils and handed to the listener. The
 * "hl_users" broadcast is built by hand through parseLinkBroadcast and parseLinkUsers2, and then
 * checked against the logged-in user's id.
 */
package com.quavatro.cyvozo.business.audio.club.domain.message;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTime;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ChooseLoveMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubFullScreenAnimModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubLinkMKAgreeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.PublishResultMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialHourListTagModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleePropDataModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenGotoRoomModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenInviteMeListChangeModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenPendantStatusModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomListChangeModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStartModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameState;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgRevivalModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgWeaponUpgradeModel;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankModel;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankTopModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.business.room.parser.RoomMessageParser;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds at most one listener at a time, and all parsing runs in the thread that delivers
 * onMessage. When no listener is set, most replies and broadcasts are parsed only as far as the
 * null check and then dropped. Failure toasts and "toast" broadcasts are still shown without a
 * listener.
 */
public class ClubMessageObserver extends RoomEventObserver {

    /**
     * Log tag passed to ClubLogger for every line this observer writes.
     */
    private static final String TAG = "AudioClubMessageObserve";
    /**
     * Single target for all dispatched events; it is replaced by setListener and set to null by
     * clearListener.
     */
    private AudioClubCallbacks.ClubEventListener listener;
    /**
     * A null argument is ignored, so the current listener stays in place; clearListener is the way
     * to detach it.
     */
    public void setListener(AudioClubCallbacks.ClubEventListener listener) {

        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    /**
     * After this call, events that need a listener are discarded until setListener is called
     * again.
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Intentionally empty; no state is kept between messages apart from the listener.
     */
    public void onReset() {
    }

    /**
     * Branch order matters: the client-command replies are tested first, then err == -1403, then
     * "s.pb" and "s.m", then the remaining commands. Some names are compared case-insensitively
     * and others ("c.lka", "c.hla", "c.pkc", "c.pkp", "c.hbm") only by exact match.
     */
    @Override
    public void onMessage(String cmd, JSONObject jResult) {

        // An empty command or missing payload is dropped before anything is logged.
        if (StringUtils.isEmpty(cmd) || jResult == null) {
            return;
        }


        // Logs the whole payload, broadcasts included, before any branch is chosen.
        ClubLogger.log(TAG, "Receive::" + jResult.toString());

        // The body is optional; server broadcasts keep their data in "ms" at the top level rather
        // than in "b".
        JSONObject jBody = jResult.optJSONObject("b");

        // Without a body, err stays -1 and content stays "", and these defaults reach SioMessage
        // and showResultToast unchanged.
        int err = -1;
        String content = "";
        if (jBody != null) {
            err = jBody.optInt("err", -1);
            // The fallback is null, so content is null when a body exists but has no "c". Later
            // code passes that null on to SioMessage and ToastUtils.
            content = jBody.optString("c", null);
        }



        // Every reply branch here only logs and calls showResultToast, which shows content only
        // when SioMessage reports failure.
        if ("c.hlc".equalsIgnoreCase(cmd)) {

            //同意连麦申请的respond
            ClubLogger.log(TAG, "acceptApply c.hlc response " + err + content);
            showResultToast(err, content);

        } else if ("c.hhu".equalsIgnoreCase(cmd)) {

            ClubLogger.log(TAG, "HUG c.hhu response " + err + content);
            showResultToast(err, content);

        } else if ("c.hhbm".equalsIgnoreCase(cmd)) {

            ClubLogger.log(TAG, "HUG c.hhbm response " + err + content);
            showResultToast(err, content);

        } else if ("c.hem".equalsIgnoreCase(cmd)) {
            // The quit-mic reply goes to the listener whatever its outcome, and the failure toast
            // is also shown.
            if (listener != null) {
                listener.onQuitMicResponse(new SioMessage(err, content));
            }
            showResultToast(err, content);

        } else if ("c.lka".equals(cmd)) {
            //保活的respond

            if (listener != null) {
                // Unlike the other replies, the keep-alive reply never shows a toast; the listener
                // is the only consumer.
                ClubLogger.log(TAG, "Receive c.lka onKeepAliveEvent  err = " + err);
                listener.onKeepAlive(new KeepAliveEvent(content, err));
            }
        } else if ("c.hla".equals(cmd)) {
            //申请连麦的respond
            if (listener != null) {
                ClubLogger.log(TAG, "Receive c.hla ACK onLinkMicApplyEvent ");
                // "group" is read from the top-level payload, not from the body, and defaults to 0
                // when absent.
                int group = jResult.optInt("group", 0);
                LinkApplyMessage applyMessage = new LinkApplyMessage(err, content, group);
                listener.onLinkApply(applyMessage);
            }
            showResultToast(err, content);
        } else if ("c.mtfb".equalsIgnoreCase(cmd)) {

            if (listener != null) {
                ClubLogger.log(TAG, "MUTE c.mtfb response " + err + content);
                SioMessage mes = new SioMessage(err, content);
                // Only a successful mute reply is deserialized, and it is built from the full
                // payload, not just the body.
                if (mes.isSuccess()) {
                    listener.onMuteResponse(JsonUtils.fromJson(jResult.toString(), MuteResponseMessage.class));
                }
            }
            showResultToast(err, content);

        } else if ("c.mt".equalsIgnoreCase(cmd)) {
            ClubLogger.log(TAG, "MUTE c.mt response " + err + content);
            showResultToast(err, content);

        } else if (err == -1403) {
            if (listener != null) {
                listener.onRefresh();
            }

        } else if ("s.pb".equalsIgnoreCase(cmd)) {
            // Both broadcast commands share one parser, because both deliver their entries in the
            // "ms" array.
            handleServerMessages(jResult);

        } else if ("s.m".equalsIgnoreCase(cmd)) {
            handleServerMessages(jResult);

        } else if ("c.hmc".equalsIgnoreCase(cmd)) {
            showResultToast(err, content);
        } else if ("c.hnp".equalsIgnoreCase(cmd)) {
            showResultToast(err, content);

        } else if ("c.hhs".equalsIgnoreCase(cmd)) {

            if (listener != null) {
                // The SioMessage here carries the command name as its text instead of the body's
                // "c" content.
                listener.onDateSioMessage(new SioMessage(err, cmd));
            }
            showResultToast(err, content);

        } else if ("c.hrp".equalsIgnoreCase(cmd)) {

            showResultToast(err, content);

        } else if ("c.jump".equalsIgnoreCase(cmd)) {
            // 跳转的respond，1000 时不提示

            if (err != 1000) {
                showResultToast(err, content);
            }
        } else if ("c.pkc".equals(cmd)) {

            showResultToast(err, content);
        } else if ("c.pkp".equals(cmd)) {

            showResultToast(err, content);
        } else if ("c.hbm".equals(cmd)) {

            showResultToast(err, content);
        }
    }

    /**
     * content may be null when the body lacked "c"; failure is judged only by SioMessage built
     * from err and content.
     */
    private void showResultToast(int err, String content) {
        if (!new SioMessage(err, content).isSuccess()) {
            ToastUtils.show(content);

        }

    }

    /**
     * Walks the "ms" array in order and dispatches each entry by its "tp" type. Entries that are
     * not objects, or whose type is empty or unknown, are skipped without stopping the loop. A
     * missing or empty array does nothing.
     */
    private void handleServerMessages(JSONObject jResult) {
        JSONArray receivers = jResult.optJSONArray("ms");
        if (receivers != null && receivers.length() > 0) {
            int len = receivers.length();
            for (int i = 0; i < len; i++) {
                // optJSONObject gives null for elements that are not objects, so arrays holding
                // strings or numbers are skipped element by element.
                JSONObject messageJSON = receivers.optJSONObject(i);
                if (messageJSON != null) {//解析结果不能为空
                    String type = messageJSON.optString("tp");

                    if (StringUtils.isEmpty(type)) {//类型不能为空
                        continue;
                    }
                    // Type matching is mixed: "hl_users", "hln", "hl_invite", "hl_hold_user",
                    // "hl_role", "audios_score", "audio_mute", "audio_mute_user", "hl_hs" and
                    // "hl_rp" ignore case, and every other type must match exactly.
                    if (type.equalsIgnoreCase("hl_users")) {
                        //连麦用户列表广播

                        if (listener != null) {
                            LinkSlotsInfo info = parseLinkBroadcast(messageJSON);
                            // Set when any slot in the broadcast belongs to the logged-in user and
                            // has a non-empty tag, which parseLinkUsers2 fills from "pladr". That
                            // choice sends the data to onUserLinkMK instead of
                            // onLinkUsersBroadcast.
                            boolean userLinkMK = false;
                            if (info.users != null) {
                                for (MicSlotEntity slotEntity : info.users) {
                                    // The current uid is looked up through ServiceLocator for each
                                    // slot, inside the loop.
                                    int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                                    // Example: with uid 42, a slot whose user id is 42 and whose
                                    // "pladr" is non-empty sets the flag; the same slot with an
                                    // empty "pladr" does not.
                                    if (!StringUtils.isEmpty(slotEntity.tag) && slotEntity.user.id == userId) {
                                        userLinkMK = true;
                                        break;
                                    }
                                }
                            }

                            // Exactly one of the two callbacks gets the parsed info, never both.
                            if (userLinkMK) {
                                ClubLogger.log(TAG, "Receive hl_users onUserLinkMK");
                                listener.onUserLinkMK(info);
                            } else {
                                ClubLogger.log(TAG, "Receive hl_users onLinkUsersBroadcast");
                                listener.onLinkUsersBroadcast(info);
                            }
                        }
                    } else if ("audios_score".equalsIgnoreCase(type)) {
                        //爱心数量

                        MakeFriendAudiosScoreEvent lovevs = JsonUtils.fromJson(messageJSON.toString(), MakeFriendAudiosScoreEvent.class);
                        // The score event is deserialized before the listener check, and only its
                        // score_info field is passed on.
                        if (listener != null) {
                            if (lovevs != null) {
                                listener.onLoveValuesChanged(lovevs.score_info);
                            }
                        }
                    } else if (type.equalsIgnoreCase("hln")) {
                        //连麦人数变化
                        int left = messageJSON.optInt("n");

                        // "n" defaults to 0 when missing, so a broadcast without it reports an
                        // empty apply list.
                        if (listener != null) {

                            ClubLogger.log(TAG, "Receive hln onLinkNumChange");
                            listener.onApplyListChanged(left);
                        }
                    } else if (type.equalsIgnoreCase("hl_invite")) {
                        //邀请连麦
                        ClubLinkMKAgreeModel inviteModel = JsonUtils.fromJson(messageJSON.toString(), ClubLinkMKAgreeModel.class);
                        // "hl_invite" and "hl_hold_user" share the ClubLinkMKAgreeModel shape but
                        // reach different callbacks; a null parse result is dropped.
                        if (listener != null && inviteModel != null) {

                            ClubLogger.log(TAG, "Receive hl_invite ACK  onLinkMKAgree");
                            listener.onLinkMKAgree(inviteModel);
                        }
                    } else if (type.equalsIgnoreCase("hl_hold_user")) {

                        ClubLinkMKAgreeModel inviteModel = JsonUtils.fromJson(messageJSON.toString(), ClubLinkMKAgreeModel.class);
                        if (listener != null && inviteModel != null) {

                            ClubLogger.log(TAG, "HUG hl_hold_user");
                            listener.onLinkInviteMKAgree(inviteModel);
                        }
                    } else if (type.equalsIgnoreCase("hl_role")) {
                        //权限改变

                        ClubPermissionModel perModle = JsonUtils.fromJson(messageJSON.toString(), ClubPermissionModel.class);
                        // A permission update is forwarded only when deserialization produced a
                        // model.
                        if (listener != null && perModle != null) {
                            ClubLogger.log(TAG, "Receive hl_role  onPermissionChange");
                            listener.onPermissionChanged(perModle);
                        }
                    } else if ("audio_mute".equalsIgnoreCase(type)) {
                        //被主播禁音
                        if (listener != null) {
                            ClubLogger.log(TAG, "MUTE  onMutedByAnchor");
                            // Unlike the branches above, the mute, game, choose-love, result and
                            // hat branches pass the JsonUtils result on without a null check.
                            listener.onMutedByAnchor(JsonUtils.fromJson(messageJSON.toString(), MuteMessage.class));
                        }
                    } else if ("audio_mute_user".equalsIgnoreCase(type)) {

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive audio_mute_user  onMutedEvent");
                            listener.onUserMuted(JsonUtils.fromJson(messageJSON.toString(), MuteMessage.class));
                        }
                    } else if ("hl_game_stat".equals(type)) {
                        //游戏状态改变
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive hl_game_stat  onGameStateChange");
                            // The model is built from the whole entry, "tp" field included.
                            listener.onGameStateChange(JsonUtils.fromJson(messageJSON.toString(), ClubGameStateModel.class));
                        }
                    } else if ("hl_hs".equalsIgnoreCase(type)) {

                        if (listener != null) {
                            listener.onChooseLove(JsonUtils.fromJson(messageJSON.toString(), ChooseLoveMessage.class));
                        }
                    } else if ("hl_rp".equalsIgnoreCase(type)) {
                        //结果广播

                        if (listener != null) {
                            listener.onPublishResult(JsonUtils.fromJson(messageJSON.toString(), PublishResultMessage.class));
                        }
                    } else if ("hl_hat".equals(type)) {

                        if (listener != null) {
                            listener.onHornerStateChange(JsonUtils.fromJson(messageJSON.toString(), DateHornerModel.class));
                        }
                    } else if ("pk_start".equals(type)) {
                        //gvg 游戏开始

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk_start  onGvgGameStart");
                            listener.onGvgGameStart(JsonUtils.fromJson(messageJSON.toString(), ClubGvgGameStartModel.class));
                        }
                    } else if ("pk_continue".equals(type)) {
                        //gvg 游戏延时

                        if (listener != null) {

                            // "countdown" defaults to 0 when missing, and that 0 is still passed
                            // to onGvgGameDelay.
                            int countDown = messageJSON.optInt("countdown");
                            ClubLogger.log(TAG, "Receive pk_continue  onGvgGameDelay" + " countDown:" + countDown);
                            listener.onGvgGameDelay(countDown);
                        }
                    } else if ("pk_end".equals(type)) {
                        //gvg 游戏结束

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk_end  onGvgGameEnd");
                            listener.onGvgGameEnd(JsonUtils.fromJson(messageJSON.toString(), ClubGvgGameEndModel.class));
                        }
                    } else if ("pk_weapon_level_up".equals(type)) {
                        //gvg武器升级

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk  onGvgWeaponUpgrade");
                            listener.onGvgWeaponUpgrade(JsonUtils.fromJson(messageJSON.toString(), ClubGvgWeaponUpgradeModel.class));
                        }
                    } else if ("hat_level_up".equals(type)) {
                        //帽子升级

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk  onHatUpgrade");
                            listener.onHatUpgrade(JsonUtils.fromJson(messageJSON.toString(), ClubHatUpgradeModel.class));
                        }
                    } else if ("pk_data".equals(type)) {
                        //gvg游戏数据广播


                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk_data  onGvgGameDataUpdate :");
                            // Only the nested data field reaches the listener; a null parse result
                            // is dropped.
                            ClubGvgGameState gameState = JsonUtils.fromJson(messageJSON.toString(), ClubGvgGameState.class);
                            if (gameState != null) {
                                listener.onGvgGameDataUpdate(gameState.data);
                            }
                        }
                    } else if ("pk_punish_ret".equals(type)) {
                        //gvg惩罚结果

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk_punish_ret  onPunishResult");
                            listener.onGvgPunish(JsonUtils.fromJson(messageJSON.toString(), ClubGvgPunishModel.class));
                        }
                    } else if ("pk_user_revival".equals(type)) {
                        //gvg复活广播

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive pk_user_revival  revival");
                            listener.onGvgRevival(JsonUtils.fromJson(messageJSON.toString(), ClubGvgRevivalModel.class));
                        }
                    } else if ("resident_melee".equals(type)) {
                        //混战状态改变

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive resident_melee  onMeleeStateChange" + messageJSON.toString());
                            listener.onMeleeData(JsonUtils.fromJson(messageJSON.toString(), MeleeDataModel.class));
                        }
                    } else if ("resident_melee_prop".equals(type)) {
                        //混战道具变化

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive resident_melee_prop  onMeleePropChange" + messageJSON.toString());
                            listener.onMeleePropData(JsonUtils.fromJson(messageJSON.toString(), MeleePropDataModel.class));
                        }
                    } else if ("toast".equals(type)) {
                        //通用通知
                        String text = messageJSON.optString("text");
                        // Shown even when no listener is set, and skipped for an empty or missing
                        // "text".
                        if (!TextUtils.isEmpty(text)) {
                            ToastUtils.show(text);
                        }

                    } else if ("friend_room_bg".equals(type)) {
                        //背景改变
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club background change  " + messageJSON.toString());
                            // "bg" holds a JSON string, not a nested object, so it is read as text
                            // and parsed on its own into SocialBackground.
                            String bgJsonStr = messageJSON.optString("bg");
                            listener.onBackgroundChanged(JsonUtils.fromJson(bgJsonStr, SocialBackground.class));
                        }
                    } else if ("resident_zone_carousel_A_tag".equals(type)) {
                        //小时榜标签

                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club hour list tag change  " + messageJSON.toString());
                            listener.onHourListTag(JsonUtils.fromJson(messageJSON.toString(), SocialHourListTagModel.class));
                        }
                    } else if ("resident_hour_top_last_5min".equals(type)) {
                        //小时榜 房间排名
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club hour list rank   " + messageJSON.toString());
                            listener.onHourListRank(JsonUtils.fromJson(messageJSON.toString(), SocialHourListRankModel.class));
                        }
                    } else if ("resident_hour_top_head_30sec".equals(type)) {
                        //小时榜排名top3
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club hour list top3   " + messageJSON.toString());
                            listener.onHourListRankTop(JsonUtils.fromJson(messageJSON.toString(), SocialHourListRankTopModel.class));
                        }
                    } else if ("social_full_screen_animation".equals(type)) {
                        //全屏动画
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club fullscreen animation" + messageJSON.toString());
                            listener.onFullScreenAnim(JsonUtils.fromJson(messageJSON.toString(), ClubFullScreenAnimModel.class));
                        }
                    }else if ("countdown_time".equals(type)) {
                        //倒计时
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club countdown time" + messageJSON.toString());
                            listener.onCountDownTime(JsonUtils.fromJson(messageJSON.toString(), SocialCountDownTime.class));
                        }
                    } else if ("honey_get_status".equals(type)) {
                        //eden 挂件状态
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club eden pendant status" + messageJSON.toString());
                            listener.onEdenPendantStatus(JsonUtils.fromJson(messageJSON.toString(), EdenPendantStatusModel.class));
                        }
                    } else if ("honey_invite_me".equals(type)) {
                        //eden 邀请列表变化
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club eden invite me list change" + messageJSON.toString());
                            listener.onEdenInviteMeListChange(JsonUtils.fromJson(messageJSON.toString(), EdenInviteMeListChangeModel.class));

                        }
                    }else if ("honey_deal_invite".equals(type)) {
                        //eden 跳转房间
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club eden gold master deal invite" + messageJSON.toString());
                            listener.onEdenGotoRoom(JsonUtils.fromJson(messageJSON.toString(), EdenGotoRoomModel.class));

                        }
                    }else if ("honey_room_list".equals(type)) {
                        //eden 房间列表变化
                        if (listener != null) {
                            ClubLogger.log(TAG, "Receive club eden room list change" + messageJSON.toString());
                            listener.onEdenRoomListChange(JsonUtils.fromJson(messageJSON.toString(), EdenRoomListChangeModel.class));

                        }
                    }

                }
            }
        }
    }


    /**
     * Builds the link-slot snapshot for an "hl_users" entry. The user list comes from
     * parseLinkUsers2, "version" becomes the timestamp, and "blk" fills the slot array. The return
     * in finally hands back the info even if reading "blk" throws.
     */
    private LinkSlotsInfo parseLinkBroadcast(JSONObject jData) {

        LinkSlotsInfo info = new LinkSlotsInfo();

        // "tp" holds the entry's type, so liveId receives the type text that the caller matched,
        // such as "hl_users".
        info.liveId = jData.optString("tp");
        info.users = parseLinkUsers2(jData);
        // optLong gives 0 when "version" is absent.
        info.timestamp = jData.optLong("version");

        try {
            // getJSONArray throws when "blk" is missing or is not an array; the catch below leaves
            // slots as LinkSlotsInfo's default.
            JSONArray blk = jData.getJSONArray("blk");
            if (blk != null) {
                int l = blk.length();
                if (l > 0) {
                    info.slots = new int[l];
                    for (int i = 0; i < l; ++i) {
                        // Example: "blk": [3, 0, 5] gives slots {3, 0, 5}. If an element is not
                        // numeric, getInt throws, and that position and later ones keep the int
                        // default 0.
                        info.slots[i] = blk.getInt(i);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Returning from finally ends the method here normally, so any exception from the
            // "blk" parsing is dropped silently.
            return info;
        }
    }


    /**
     * Turns "link_users" into MicSlotEntity objects, one per array element, in array order. It
     * returns null when the array is missing or empty, or when any element fails to parse. Such a
     * failure is logged and drops the whole list, not just that element.
     */
    private List<MicSlotEntity> parseLinkUsers2(JSONObject jObj) {
        try {
            JSONArray users = jObj.optJSONArray("link_users");
            if (users != null) {
                int l = users.length();
                if (l > 0) {
                    // Sized to the array length, because every element either adds one slot or
                    // aborts the whole parse.
                    List<MicSlotEntity> linkUsers = new ArrayList<MicSlotEntity>(l);
                    for (int i = 0; i < l; ++i) {
                        // getJSONObject throws for a non-object element, which sends control to
                        // the catch and discards slots already built.
                        JSONObject item = users.getJSONObject(i);
                        if (item != null) {
                            MicSlotEntity slot = new MicSlotEntity();
                            // Each JSON key is copied into the MicSlotEntity field assigned below.
                            // Missing keys give optInt 0, optLong 0, optString "" and optBoolean
                            // false.
                            slot.slot = item.optInt("slt");
                            slot.joinTime = item.optLong("start_time");
                            slot.user = RoomMessageParser.parseUser(item.optJSONObject("u"));
                            slot.position = item.optInt("mute");
                            slot.roomId = item.optString("link_id");
                            slot.liveId = item.optString("pull_addr");
                            slot.state = item.optInt("dis_slt");
                            slot.friendRandId = item.optString("location");
                            slot.label = item.optString("pull_cdn");
                            // "pladr" fills tag, the field that the "hl_users" branch tests to
                            // decide whether the current user is on a linked slot.
                            slot.tag = item.optString("pladr");
                            slot.extra = item.optString("pladr_uid");
                            slot.muted = item.optBoolean("hold");
                            slot.muteState = item.optInt("seat_type");
                            linkUsers.add(slot);
                        }
                    }

                    // Returns only when at least one element was read; an array of length 0 falls
                    // through to null.
                    return linkUsers;
                }
            }
        } catch (Exception e) {
            IKLog.error("parseLinkUsers() error!!!", e);
        }

        // The caller treats a null list as no users, so the onUserLinkMK check then cannot match.
        return null;
    }
}
