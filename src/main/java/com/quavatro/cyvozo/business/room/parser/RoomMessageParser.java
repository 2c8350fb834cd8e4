/*
 * Turns the JSON pushes of a live room into chat messages, shared room settings and event-bus
 * posts. parseMessage is the entry point: it drops pushes whose "rcv" equals the current user's id
 * or that lack a "tp" type, fills the fields every type shares (statement segments, labels,
 * privilege, style, sender, bottom-message level), then branches on the type string. Only the
 * "iu", chat ("pub", "pub_gc", "fm_pub"), "bg", "jr", "sys" and "ls" branches can return the
 * PublicMessage. Every other type yields null; its effect, if it has one, is an EventBus or
 * MessageDispatcher post, a RoomManager flag, a delayed dispatch, or fields set on the message.
 * The private helpers each map one JSON shape onto a model using org.json's opt* defaults, and
 * five of them share one lazily created Gson.
 */
package com.quavatro.cyvozo.business.room.parser;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvozo.gift.delegate.model.GiftMarker;
import com.cyvozo.gift.delegate.barrage.entity.BarragePk;
import com.cyvozo.gift.delegate.barrage.entity.BarragePushModel;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomMessage2;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomResModel;
import com.cyvozo.gift.delegate.fullscreen.model.GiftSequence;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.floating.adredpacket.entity.RedPacketInfo;
import com.cyvozo.gift.floating.adredpacket.entity.RoomAdRedPacketPushModel;
import com.cyvozo.gift.floating.giftpackage.entity.GiftPackageConfig;
import com.cyvozo.gift.floating.giftpackage.entity.GiftPackageConfigInfo;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.RoomGiftWallH5Banner;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.cyvozo.gift.spine.entity.SpineHintModel;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.audio.audience.event.RoomInfoEvent;
import com.quavatro.cyvozo.business.game.live.colors.ArgbColor;
import com.quavatro.cyvozo.business.game.live.event.EventMarkerE;
import com.quavatro.cyvozo.business.game.live.event.EventMarkerH;
import com.quavatro.cyvozo.business.game.live.event.EventMarkerK;
import com.quavatro.cyvozo.business.game.live.event.TextCountEvent;
import com.quavatro.cyvozo.business.game.live.publicchat.ChatExtModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardBroadcastSIOModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardStatusSIOModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamAckModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamAltModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamComModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamTipModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUpdateModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenEntity;
import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.IntPair;
import com.quavatro.cyvozo.business.room.definition.event.ChangeAddrEvent;
import com.quavatro.cyvozo.business.room.entity.AnchorInviteBubbleEntity;
import com.quavatro.cyvozo.business.room.entity.EnsureEndLiveEvent;
import com.quavatro.cyvozo.business.room.entity.FirstGiftMessage;
import com.quavatro.cyvozo.business.room.entity.FollowHintModel;
import com.quavatro.cyvozo.business.room.entity.GuardStarEntity;
import com.quavatro.cyvozo.business.room.entity.LikeInfo;
import com.quavatro.cyvozo.business.room.entity.LiveAwardInfoModel;
import com.quavatro.cyvozo.business.room.entity.LiveBackgroundEffectEvent;
import com.quavatro.cyvozo.business.room.entity.LiveGlobalPopular;
import com.quavatro.cyvozo.business.room.entity.LivePlayFrameAnimEvent;
import com.quavatro.cyvozo.business.room.entity.LivePlayFrameEvent;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;
import com.quavatro.cyvozo.business.room.entity.LiveRoomRedPacketEntity;
import com.quavatro.cyvozo.business.room.entity.LiveShareTaskModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopBubbleModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopCancelModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopModel;
import com.quavatro.cyvozo.business.room.entity.PubMsgContent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.PublicMessageContentSegment;
import com.quavatro.cyvozo.business.room.entity.PublicMessageLable;
import com.quavatro.cyvozo.business.room.entity.ReceiverInfo;
import com.quavatro.cyvozo.business.room.entity.RelationChangeEvent;
import com.quavatro.cyvozo.business.room.entity.RoomAPartRollMessageEvent;
import com.quavatro.cyvozo.business.room.entity.RoomChatShareModel;
import com.quavatro.cyvozo.business.room.entity.RoomFreqModel;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.entity.RoomPubTipsMsg;
import com.quavatro.cyvozo.business.room.entity.RoomTipsDialogModel;
import com.quavatro.cyvozo.business.room.entity.RoomTipsModel;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.entity.RoomWheelModel;
import com.quavatro.cyvozo.business.room.entity.SubMsModel;
import com.quavatro.cyvozo.business.room.entity.TempMessageInfo;
import com.quavatro.cyvozo.business.room.entity.VrOpenAllEvent;
import com.quavatro.cyvozo.business.room.entity.VrOpenEvent;
import com.quavatro.cyvozo.business.room.entity.roomparam.BottomStickMessageInfo;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonActionResult;
import com.quavatro.cyvozo.business.room.entity.roomparam.FanTeamModel;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftCountData;
import com.quavatro.cyvozo.business.room.generialrank.event.GenerialRankEvent;
import com.quavatro.cyvozo.business.room.generialrank.event.GiftWallReceiversEvent;
import com.quavatro.cyvozo.business.room.generialrank.rectime.RecTimeParser;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLog;
import com.quavatro.cyvozo.business.room.proxy.toc.model.SenderInfoModel;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketModel;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketMessage;
import com.quavatro.cyvozo.business.room.roomhavefun.RoomHaveFunManager;
import com.quavatro.cyvozo.business.room.roomhavefun.event.CommonActionEvent;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.ui.bean.PubRecordWelcomeData;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomBannerEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomRollListEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieBroadcastModel;
import com.quavatro.cyvozo.business.user.privilege.model.entity.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.EnterRoomMessage;
import com.quavatro.cyvozo.family.chat.model.FamilyEnterEffect;
import com.quavatro.cyvozo.group.chat.entity.GroupChatRoomEntrEntity;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.Resource;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.BannerEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.EmptyEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.MessageResultEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.RoomRealTimeRankingEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.VipInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.StatusInfo;
import com.quavatro.cyvozo.newcontributor.entity.GoldenPositionModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; apart from the gson field, the state these methods read and write lives
 * in RoomManager and the services fetched through ServiceLocator.
 */
public class RoomMessageParser {
    /**
     * Built on first use by parseUpdatePrivilege, parsePrivilege, parsePrivilegeV2,
     * parseMsgContent and parseGiftWallGiftsJson, then reused by all of them; other helpers go
     * through JsonUtils instead.
     */
    private static Gson gson;

    /**
     * Returns null for a null object, for a push addressed to the current user, for a missing
     * "tp", and for every type that is not turned into a visible chat entry. Branch order matters:
     * the first "lmt" test excludes pushes carrying "lmts", so those reach the later "lmt" branch,
     * and the final else-block runs several independent if-tests in sequence before its own
     * else-if chains.
     */
    public static com.quavatro.cyvozo.business.room.entity.PublicMessage parseMessage(String id, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optInt yields 0 when "rcv" is absent, so the push is dropped only when an explicit
        // receiver equals the logged-in uid taken from LoginService.
        int rcv = jsonObject.optInt("rcv");
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (rcv == uid) {
            return null;
        }
        // optString returns an empty string rather than null for a missing key, so
        // TextUtils.isEmpty catches both absent and blank types.
        String type = jsonObject.optString("tp");
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // The common parsers run before the type switch, so the segments from parseStatementInfo
        // are already on the message when the "user_join_tip" branch copies them into its posted
        // event.
        PublicMessage message = new PublicMessage(id);
        parseStatementInfo(message, jsonObject);
        parseLabelInfo(message, jsonObject);
        // The v2 block is preferred; the plain "privilege_info" block is read only when
        // "privilege_info_v2" is missing or not an object.
        PrivilegeModel privilege_info_v2 = parsePrivilegeV2(jsonObject);
        if (privilege_info_v2 == null) {
            privilege_info_v2 = parsePrivilege(jsonObject);
        }
        message.privilege_info = privilege_info_v2;
        // "style" defaults to 0 when absent; "from" is parsed as the sender here, but the "jr",
        // "ls" and "user_join_tip" branches replace it with the "u" object.
        message.messageStyle = jsonObject.optInt("style", 0);
        message.fromUser = parseUser(jsonObject.optJSONObject("from"));
        message.display = jsonObject.optBoolean("display");
        // parseBottomMsg may set message.level to -1 or -2; the "sys" branch can later override it
        // with 1, and "user_join_tip" tests it for -2 before shortening the nickname.
        parseBottomMsg(message, jsonObject);
        // Both VR types only post their marker event and stop, so nothing else read above is used
        // for them.
        if ("vr-open".equals(type)) {
            IKLog.info("zb123456", "VR_OPEN");
            EventBus.getDefault().post(new VrOpenEvent());
            return null;
        } else if ("all-vr-open".equals(type)) {
            IKLog.info("zb123456", "ALL_VR_OPEN");
            EventBus.getDefault().post(new VrOpenAllEvent());
            return null;
        } else if ("rm".equalsIgnoreCase(type)) {
            message.type = 67;
            message.appearance = jsonObject.optString("appearance");
            message.tabkey = jsonObject.optString("tabkey");
            message.grade = jsonObject.optInt("grade");
            return null;
        } else if ("paylive".equalsIgnoreCase(type)) {
            message.type = 63;
            message.live_pay_h5_url = jsonObject.optString("h5_url");
            return null;
        } else if ("v_ct".equals(type)) {
            message.type = 48;
            CloseAndOpenEntity closeAndOpenEntity = new CloseAndOpenEntity();
            closeAndOpenEntity.setStatus(jsonObject.optInt("status"));
            closeAndOpenEntity.setData(parseDataBean(jsonObject.optJSONObject("data")));
            message.closeAndOpenEntity = closeAndOpenEntity;
            return null;
        } else if ("iu".equals(type)) {
            // Type 14 carries the "num" count; optInt returns 0 when "num" is missing or not
            // numeric.
            message.type = 14;
            try {
                message.iu = jsonObject.optInt("num");
            } catch (Exception e) {
                message.iu = RoomManager.ins().goldCount;
            }
            return message;
        } else if ("pp".equals(type)) {
            message.type = 10;
            message.content = jsonObject.optString("c");
            message.time = jsonObject.optInt("t", 0);
            return null;
        } else if ("pub".equals(type) || "pub_gc".equals(type) || "fm_pub".equals(type)) {
            message.type = 1;
            // Keeps the stored level of the logged-in user in step when the sender is that user.
            updateCurrentUserLevel(message.fromUser);
            message.content = jsonObject.optString("c");
            message.toUserId = jsonObject.optInt("to");
            // "show_chat" defaults to 1 when the key is missing, unlike the other optInt reads
            // here that default to 0.
            message.show_chat = jsonObject.optInt("show_chat", 1);
            message.ec = jsonObject.optString("ec");
            JSONObject giftRoomBroadcastObj = jsonObject.optJSONObject("gift_room_broadcast");
            if (giftRoomBroadcastObj != null) {
                IKLog.verbose("lhz", "礼物：" + giftRoomBroadcastObj.toString());
                message.gift_room_broadcast = parseRoomLiveNotice(giftRoomBroadcastObj);
            }
            message.toUser = parseUser(jsonObject.optJSONObject("g_to"));
            message.rcv = jsonObject.optInt("rcv");
            message.fs = jsonObject.optBoolean("fs");
            message.extModel = parseGameChatInfo(jsonObject.optJSONObject("g_ext"));
            message.sub_tp = jsonObject.optString("sub_tp");
            message.msg_id = jsonObject.optString("msg_id");
            message.msg_type = jsonObject.optInt("msg_type");
            message.msg_content = parseMsgContent(jsonObject);
            message.anonymous = jsonObject.optBoolean("anonymous");
            message.anonymous_text = jsonObject.optString("anonymous_text");
            // A card effect is attached only when "card_effect" is an object; "show_card" becomes
            // isShow and the effect's own "c" becomes the hint text.
            JSONObject card_effect = jsonObject.optJSONObject("card_effect");
            if (card_effect != null) {
                SpineHintModel spineHintModel = new SpineHintModel();
                spineHintModel.isShow = card_effect.optInt("show_card");
                spineHintModel.hintContent = card_effect.optString("c");
                message.mSpineHintModel = spineHintModel;
            }
            // The negated test reduces to: sub_tp equals "gpub". Such pushes always become type 8
            // and are returned without touching the gold counters.
            if (!(message.sub_tp == null || message.sub_tp.isEmpty() || !message.sub_tp.equals("gpub"))) {
                ServerGiftModel model = new ServerGiftModel();
                // With a "gift" key the full gift object is parsed; if that key holds a
                // non-object, parseServerGift returns null and the message carries type 8 with no
                // gift. Without the key a minimal gift is built from the flat "gift_id", "res_id",
                // "gift_name" and "seq" fields.
                if (jsonObject.has("gift")) {
                    model = parseServerGift(jsonObject.optJSONObject("gift"));
                    message.content = jsonObject.optString("c");
                } else {
                    model.id = jsonObject.optInt("gift_id");
                    model.res_id = jsonObject.optInt("res_id");
                    model.name = jsonObject.optString("gift_name");
                    model.seq = jsonObject.optInt("seq");
                }
                message.type = 8;
                message.gift = model;
                return message;
            }
            // Ordinary chat with an embedded gift: the gift's points are added to
            // receivedGoldCount whether or not gift display is demoted.
            ServerGiftModel giftModel = parseServerGift(jsonObject.optJSONObject("gift"));
            if (giftModel != null) {
                // When the "gf_effect" config set giftDemote, the message stays type 1 and carries
                // no gift model, so it shows as text; e.g. a gift with point 10 still raises
                // receivedGoldCount by 10.
                if (RoomManager.ins().giftDemote) {
                    RoomManager.ins().receivedGoldCount += giftModel.point;
                    if (message.rcv == uid) {
                        return null;
                    }
                    message.content = jsonObject.optString("c");
                    return message;
                }
                // combo_code is stored on the gift model only on the non-demoted path.
                giftModel.combo_code = jsonObject.optString("combo_code");
                message.type = 8;
                message.gift = giftModel;
                RoomManager.ins().receivedGoldCount += message.gift.point;
                if (message.rcv == uid) {
                    return null;
                }
                message.content = jsonObject.optString("c");
                return message;
            }
            // Reached when there is no "gift" object, leaving a plain type-1 chat message.
            return message;
        } else if ("bg".equals(type)) {
            message.type = 11;
            message.content = jsonObject.optString("c");
            message.toUserId = jsonObject.optInt("to");
            message.fs = jsonObject.optBoolean("fs");
            message.liangUrl = jsonObject.optString("icon");
            message.rankUrl = jsonObject.optString("rank_icon");
            // A BarragePushModel is attached even when "new_style" is absent, in which case all
            // its style fields keep their defaults.
            BarragePushModel barragePushModel = new BarragePushModel();
            JSONObject new_style = jsonObject.optJSONObject("new_style");
            if (new_style != null) {
                barragePushModel.bg_head_color = new_style.optString("bg_head_color");
                barragePushModel.bg_body_color = new_style.optString("bg_body_color");
                barragePushModel.bg_tail_color = new_style.optString("bg_tail_color");
                barragePushModel.bg_border_color = new_style.optString("bg_border_color");
                barragePushModel.show_rank_icon = new_style.optInt("show_rank_icon");
                barragePushModel.style_template = new_style.optInt("style_template");
                barragePushModel.upstart_icon = new_style.optInt("upstart_icon");
                barragePushModel.nobility_icon_v2 = new_style.optInt("nobility_icon_v2");
                barragePushModel.nobility_icon_v3 = new_style.optInt("nobility_icon_v3");
                barragePushModel.svga_frame_res_id = new_style.optInt("svga_frame_res_id");
                barragePushModel.svga_tail_res_id = new_style.optInt("svga_tail_res_id");
                barragePushModel.type = new_style.optInt("type");
                // The pk sub-object maps "source" to source, "source_owner" to level and
                // "circle_color" to extra.
                JSONObject pk = new_style.optJSONObject("pk");
                if (pk != null) {
                    barragePushModel.pk = new BarragePk();
                    barragePushModel.pk.source = pk.optString("source");
                    barragePushModel.pk.level = pk.optInt("source_owner");
                    barragePushModel.pk.extra = pk.optString("circle_color");
                }
            }
            message.mBarragePushModel = barragePushModel;
            return message;
        } else if ("jr".equals(type)) {
            // enterRoomDemote is set by a "cfg" push carrying a "jr_effect" entry, so entry
            // messages are suppressed only after such a config has been received.
            if (RoomManager.ins().enterRoomDemote) {
                return null;
            }
            message.type = 13;
            message.eid = jsonObject.optInt("eid");
            message.content = jsonObject.optString("ct");
            // Entry messages take their sender from "u" and their text from "ct", overwriting the
            // values read from "from" and "c" earlier.
            message.fromUser = parseUser(jsonObject.optJSONObject("u"));
            message.fs = jsonObject.optBoolean("fs");
            message.nobility_code = jsonObject.optInt("nobility_code");
            message.enterRoomResModels = parseEnterRoomRes(jsonObject.optJSONArray("res_list"));
            message.commonResId = jsonObject.optInt("common_res_id");
            message.svgaCommonResId = jsonObject.optInt("svga_common_res_id");
            message.svgaAnimationResId = jsonObject.optInt("svga_animation_res_id");
            message.fullAnimationResId = jsonObject.optInt("full_animation_res_id");
            message.totoal_vip = jsonObject.optInt("totoal_vip");
            message.nobility_dynamic = jsonObject.optInt("nobility_dynamic");
            // isSvgaResource is forced false only when both the common SVGA and full-animation ids
            // are 0; otherwise it keeps whatever value the message already had.
            if (message.svgaCommonResId == 0 && message.fullAnimationResId == 0) {
                message.isSvgaResource = false;
            }
            message.animationResId = jsonObject.optInt("animation_res_id");
            message.ct_animation_type = jsonObject.optInt("ct_animation_type");
            message.labelEntityArrayList = parseEnterRoomNames(jsonObject.optJSONArray("labels"));
            return message;
        } else if ("ff".equals(type)) {
            message.type = 15;
            message.followHintModel = parseFollowHint(jsonObject);
            message.fs = jsonObject.optBoolean("fs");
            return null;
        } else if ("fstk".equals(type) || "fsfj".equals(type)) {
            String funType = null;
            if ("fstk".equals(type)) {
                funType = "complete_task";
            } else if ("fsfj".equals(type)) {
                funType = "first_enter";
            }
            message.type = 100;
            message.fanTeamModel = parseFanTeam(jsonObject, funType);
            return null;
        } else if ("like".equals(type)) {
            // Colour comes from the "cl" RGB array; parseLikeInfo adds the resource and icon ids
            // when a "likeInfo" object is present.
            message.type = 2;
            message.heartColor = parseHeartColor(jsonObject.optJSONArray("cl"));
            message.sys = jsonObject.optInt("sys");
            message.fs = jsonObject.optBoolean("fs");
            parseLikeInfo(message, jsonObject);
            return null;
        } else if ("sys".equals(type)) {
            // Type 3 by default; parseSubMs returns null when "sub_ms" has no text, which keeps
            // the message at type 3.
            message.type = 3;
            message.content = jsonObject.optString("c");
            message.sub_ms_type = jsonObject.optString("sub_ms_type");
            message.sub_ms = parseSubMs(jsonObject.optJSONObject("sub_ms"));
            // A sub-message with sub_ms_type "also_follow" or "also_collect" switches the type to
            // 72; any other sub type leaves it at 3.
            if (!(message.sub_ms == null || !"also_follow".equals(message.sub_ms_type))) {
                message.type = 72;
            }
            if (!(message.sub_ms == null || !"also_collect".equals(message.sub_ms_type))) {
                message.type = 72;
            }
            // A sticky message gets level 1, replacing any -1 or -2 set from "bottom_msg";
            // non-sticky messages keep that earlier level.
            if (!jsonObject.optBoolean("stick")) {
                return message;
            }
            message.level = 1;
            return message;
        } else if ("manager".equals(type)) {
            message.type = 58;
            message.content = jsonObject.optString("c");
            return null;
        } else if ("homie_broadcast".equals(type)) {
            message.type = 80;
            UserModel userModel = new UserModel();
            JSONObject jObj = jsonObject.optJSONObject("u");
            userModel.id = jObj.optInt("id");
            userModel.portrait = jObj.optString("portrait");
            userModel.gender = jObj.optInt("gender");
            userModel.nick = jObj.optString("nick");
            message.fromUser = userModel;
            message.homieBroadcast = JsonUtils.fromJson(jsonObject.optJSONObject("content").toString(), HomieBroadcastModel.class);
            return null;
        } else if ("usernu".equals(type)) {
            message.type = 4;
            message.num = jsonObject.optInt("n");
            message.real_h = jsonObject.optInt("real_h");
            message.sum_h = jsonObject.optInt("sum_h");
            return null;
        } else if ("fannu".equals(type)) {
            message.type = 88;
            message.fannu = jsonObject.optInt("fannu");
            return null;
        } else if ("lmt".equals(type) && !jsonObject.has("lmts")) {
            message.type = 5;
            message.num = jsonObject.optInt("n");
            return null;
        } else if ("rn".equals(type)) {
            RedPacketMessage msg = new RedPacketMessage(id);
            msg.type = 9;
            msg.packetId = jsonObject.optInt("id");
            msg.fromUser = parseUser(jsonObject.optJSONObject("u"));
            msg.content = jsonObject.optString("c");
            msg.fs = jsonObject.optBoolean("fs");
            return null;
        } else if ("lmt".equals(type)) {
            JSONArray lmts = jsonObject.optJSONArray("lmts");
            if (lmts == null || lmts.length() <= 0) {
                return null;
            }
            ArrayList<RoomFreqModel> freqModels = new ArrayList<>();
            JSONObject item = null;
            for (int i = 0; i < lmts.length(); i++) {
                try {
                    item = lmts.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    RoomFreqModel freqModel = new RoomFreqModel();
                    freqModel.tp = item.optString("tp");
                    freqModel.lmt = item.optInt("lmt");
                    freqModels.add(freqModel);
                }
            }
            Iterator<RoomFreqModel> it = freqModels.iterator();
            while (it.hasNext()) {
                RoomFreqModel freqModel = it.next();
                if ("cht".equals(freqModel.tp)) {
                    RoomManager.ins().chatFreq = freqModel.lmt;
                } else if ("lk".equals(freqModel.tp)) {
                    RoomManager.ins().likeFreq = freqModel.lmt;
                }
            }
            return null;
        } else if ("cfg".equals(type)) {
            JSONArray cfg = jsonObject.optJSONArray("cfg");
            if (cfg == null) {
                return null;
            }
            for (int i = 0; i < cfg.length(); i++) {
                JSONObject item = null;
                try {
                    item = cfg.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                String tp = item.optString("tp");
                // Suffix tests run in order chat, like, gift, barrage, gf_effect, jr_effect, so an
                // entry is handled by the first suffix it ends with and unknown suffixes are
                // ignored.
                if (tp.endsWith("chat")) {
                    RoomManager.ins().isPauseChat = item.optBoolean("forbid");
                    RoomManager.ins().chatFreq = item.optInt("freq");
                } else {
                    if (tp.endsWith("like")) {
                        RoomManager.ins().isForbidLike = item.optBoolean("forbid");
                    } else if (tp.endsWith("gift")) {
                        RoomManager.ins().isForbidGift = item.optBoolean("forbid");
                        RoomManager.ins().giftFreq = item.optInt("freq");
                        // The banned-effect list is cleared on every gift entry and refilled from
                        // "effect"; non-integer entries are skipped, and a missing array leaves
                        // the list empty.
                        RoomManager.ins().banGiftEffectList.clear();
                        JSONArray effect = item.optJSONArray("effect");
                        if (effect != null) {
                            for (int j = 0; j < effect.length(); j++) {
                                Integer eid;
                                try {
                                    eid = Integer.valueOf(effect.getInt(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                RoomManager.ins().banGiftEffectList.add(eid);
                            }
                        }
                    } else if (tp.endsWith("barrage")) {
                        RoomManager.ins().isForbidBarrage = item.optBoolean("forbid");
                        // Besides the forbid flag, the barrage entry posts a StatusInfo built from
                        // "price", "left_free_num" and "tip_content".
                        EventBus.getDefault().post(new StatusInfo(item.optInt("price"), item.optInt("left_free_num"), item.optString("tip_content")));
                    } else if (!tp.endsWith("gf_effect")) {
                        if (tp.endsWith("jr_effect")) {
                            // Reset before the switch, so a target outside 1 to 3, or a role the
                            // target excludes, turns the demotion off.
                            RoomManager.ins().enterRoomDemote = false;
                            // target: 1 = everyone, 2 = creator only, 3 = everyone but the creator
                            switch (item.optInt("target")) {
                                case 1:
                                    RoomManager.ins().enterRoomDemote = true;
                                    break;
                                case 2:
                                    if (RoomManager.isCreator()) {
                                        RoomManager.ins().enterRoomDemote = true;
                                        break;
                                    }
                                    break;
                                case 3:
                                    if (!RoomManager.isCreator()) {
                                        RoomManager.ins().enterRoomDemote = true;
                                        break;
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Same target scheme as the entry-effect case; GiftMarker is posted only
                        // when demotion ends up on. E.g. target 2 for a non-creator leaves
                        // giftDemote false and posts nothing.
                        RoomManager.ins().giftDemote = false;
                        switch (item.optInt("target")) {
                            case 1:
                                RoomManager.ins().giftDemote = true;
                                EventBus.getDefault().post(new GiftMarker());
                                break;
                            case 2:
                                if (RoomManager.isCreator()) {
                                    RoomManager.ins().giftDemote = true;
                                    EventBus.getDefault().post(new GiftMarker());
                                    break;
                                }
                                break;
                            case 3:
                                if (!RoomManager.isCreator()) {
                                    RoomManager.ins().giftDemote = true;
                                    EventBus.getDefault().post(new GiftMarker());
                                    break;
                                }
                                break;
                        }
                    }
                }
            }
            return null;
        } else if ("end".equals(type)) {
            // Forwards the "c" text through MessageDispatcher and posts EventMarkerK; no message
            // is produced.
            MessageDispatcher.getInstance().post(3027, 0, 0, jsonObject.optString("c"));
            EventBus.getDefault().post(new EventMarkerK());
            return null;
        } else if ("ec".equals(type)) {
            message.type = 12;
            message.uid = jsonObject.optInt("uid");
            return null;
        } else if ("fg".equals(type)) {
            FirstGiftMessage msg = new FirstGiftMessage(id);
            msg.type = 16;
            msg.content = jsonObject.optString("c");
            msg.pic = jsonObject.optString("pic");
            msg.fs = jsonObject.optBoolean("fs");
            return null;
        } else if ("ls".equals(type)) {
            // The "blk" array is copied into a String array; when "blk" is missing the array is
            // empty rather than null.
            message.type = 18;
            message.fromUser = parseUser(jsonObject.optJSONObject("u"));
            message.slt = jsonObject.optInt("slt");
            message.adr = jsonObject.optString("adr");
            JSONArray blk = jsonObject.optJSONArray("blk");
            int length = blk != null ? blk.length() : 0;
            message.blk = new String[length];
            for (int i = 0; i < length; i++) {
                message.blk[i] = blk.optString(i);
            }
            return message;
        } else if ("ba".equals(type)) {
            // The broadcast notice is parsed only when "gift_room_broadcast" is an object; the
            // branch returns null either way.
            IKLog.verbose("lhz", "ba:" + jsonObject.toString());
            message.type = 17;
            message.title = jsonObject.optString("t");
            message.content = jsonObject.optString("c");
            JSONObject giftRoomBroadcastObj = jsonObject.optJSONObject("gift_room_broadcast");
            if (giftRoomBroadcastObj == null) {
                return null;
            }
            IKLog.verbose("lhz", "ba 广播：" + giftRoomBroadcastObj.toString());
            message.gift_room_broadcast = parseRoomLiveNotice(giftRoomBroadcastObj);
            return null;
        } else if ("ann".equals(type)) {
            message.type = 34;
            message.roomLiveNotice = parseRoomLiveNotice(jsonObject);
            return null;
        } else if ("tj".equals(type)) {
            message.type = 19;
            message.content = jsonObject.optString("c");
            message.fs = jsonObject.optBoolean("fs");
            return null;
        } else if ("clsm".equals(type)) {
            message.content = jsonObject.optString("c");
            message.award_info = parseAwardInfo(jsonObject.optJSONObject("award_info"));
            message.sub_ms_type = jsonObject.optString("sub_ms_type");
            message.sub_ms = parseSubMs(jsonObject.optJSONObject("sub_ms"));
            message.type = 72;
            return null;
        } else if ("color".equals(type) || "c_shortstopmsg".equals(type)) {
            message.content = jsonObject.optString("c");
            message.sub_ms_type = jsonObject.optString("sub_ms_type");
            message.sub_ms = parseSubMs(jsonObject.optJSONObject("sub_ms"));
            if (message.sub_ms == null || TextUtils.isEmpty(message.sub_ms_type)) {
                message.type = 25;
                message.roomPubTipsMsg = parseRoomPubTips(jsonObject);
                return null;
            }
            message.type = 72;
            return null;
        } else if ("pop".equals(type)) {
            message.type = 20;
            message.roomTipsModel = parseRoomTips(jsonObject);
            return null;
        } else if ("toast".equals(type)) {
            message.type = 21;
            message.content = jsonObject.optString("c");
            return null;
        } else if ("star_gift".equals(type)) {
            message.type = 28;
            message.content = jsonObject.optString("msg");
            message.giftId = jsonObject.optInt("gift_id");
            message.giftCount = jsonObject.optInt("gift_count");
            return null;
        } else if ("ulu".equals(type)) {
            message.type = 24;
            message.roomUserLevelUpdate = new RoomUserLevelUpdate();
            message.roomUserLevelUpdate.tp = jsonObject.optString("tp");
            message.roomUserLevelUpdate.level = jsonObject.optInt("level");
            message.roomUserLevelUpdate.content = jsonObject.optString("content");
            message.roomUserLevelUpdate.dt = jsonObject.optInt("dt");
            message.roomUserLevelUpdate.level_url = jsonObject.optString("level_url");
            return null;
        } else if ("uulp".equals(type)) {
            message.type = 64;
            message.roomUserLevelUpdate = new RoomUserLevelUpdate();
            message.roomUserLevelUpdate.tp = jsonObject.optString("tp");
            message.roomUserLevelUpdate.level = jsonObject.optInt("level");
            message.roomUserLevelUpdate.content = jsonObject.optString("content");
            message.roomUserLevelUpdate.dt = jsonObject.optInt("dt");
            message.roomUserLevelUpdate.level_url = jsonObject.optString("level_url");
            return null;
        } else if ("gulu".equals(type)) {
            message.type = 53;
            message.roomGiftWallUpdate = new RoomGiftWallUpdate();
            message.roomGiftWallUpdate.tp = 53;
            message.roomGiftWallUpdate.uid = jsonObject.optInt("uid");
            message.roomGiftWallUpdate.gifts = parseGiftWallGifts(jsonObject);
            return null;
        } else if ("gpgw".equals(type)) {
            message.type = 55;
            message.roomGiftWallDataRefresh = new RoomGiftWallDataRefreshEvent();
            return null;
        } else if ("gwh5".equals(type)) {
            message.type = 56;
            message.roomGiftWallH5Banner = new RoomGiftWallH5Banner();
            message.roomGiftWallH5Banner.h5_url = jsonObject.optString("h5_url");
            return null;
        } else if ("exp_up".equals(type)) {
            message.type = 60;
            message.expModel = JsonUtils.fromJson(jsonObject.toString(), ExpModel.class);
            return null;
        } else if ("gfu".equals(type)) {
            message.type = 54;
            message.roomGiftWallUpdate = new RoomGiftWallUpdate();
            message.roomGiftWallUpdate.tp = 54;
            message.roomGiftWallUpdate.gifts = parseGiftWallGiftsJson(jsonObject);
            return null;
        } else if ("rhint".equals(type)) {
            message.type = 61;
            message.roomHintTipModel = parseRoomHintTip(jsonObject);
            return null;
        } else if ("prop".equals(type)) {
            message.type = 22;
            message.roomGiftPackageModel = new RoomGiftPackageModel();
            message.roomGiftPackageModel.count = jsonObject.optString("c");
            message.roomGiftPackageModel.package_id = jsonObject.optInt("p_id");
            message.roomGiftPackageModel.ext_conf = parseGiftPackageConfig(jsonObject);
            return null;
        } else if ("red_packet_prepare".equals(type)) {
            message.type = 29;
            message.roomAdRedPacketPushModel = parseAdRedPacket(jsonObject);
            return null;
        } else if ("red_packet_recv".equals(type)) {
            message.type = 30;
            message.roomAdRedPacketPushModel = parseAdRedPacket(jsonObject);
            return null;
        } else if ("red_packet_reward".equals(type)) {
            message.type = 31;
            message.roomAdRedPacketPushModel = parseAdRedPacket(jsonObject);
            return null;
        } else if ("edur".equals(type)) {
            message.type = 46;
            message.mGiftPlayLagModel = parseFullScreenConfig(jsonObject);
            return null;
        } else if ("c.comonb".equals(type)) {
            message.type = 47;
            message.mRoomCommonRedPacketModel = parseAdRedPacketConfig(jsonObject);
            return null;
        } else if ("c.binfo".equals(type)) {
            IKLog.verbose("toCredpacket", "红包: " + jsonObject);
            message.type = 49;
            message.mTocRedPacketModelList = parseRedPacketList(jsonObject);
            return null;
        } else if ("convene_event".equals(type)) {
            IKLog.info("ROOM_GROUP_CHAT", "红包召集令: " + jsonObject);
            message.type = 95;
            message.groupChatRoomEntrEntity = new GroupChatRoomEntrEntity();
            message.groupChatRoomEntrEntity.convene_event = jsonObject.optBoolean("convene_event");
            message.groupChatRoomEntrEntity.url = jsonObject.optString("url");
            return null;
        } else if ("gricon".equals(type)) {
            message.type = 26;
            message.rewardStatus = parseRewardStatus(jsonObject);
            return null;
        } else if ("grdm".equals(type)) {
            message.type = 27;
            message.rewardBroadcast = parseRewardBroadcast(jsonObject);
            return null;
        } else if ("av".equals(type)) {
            // The whole push is mapped onto CommonActionResult; null from JsonUtils ends the
            // branch.
            CommonActionResult actionResult = JsonUtils.fromJson(jsonObject.toString(), CommonActionResult.class);
            if (actionResult == null) {
                return null;
            }
            // The action list is posted before the null check, so a push without views still posts
            // an event holding null.
            EventBus.getDefault().post(new CommonActionEvent(actionResult.views));
            message.type = 32;
            message.views = actionResult.views;
            if (actionResult.views == null) {
                return null;
            }
            int size = actionResult.views.size();
            for (int i = 0; i < size; i++) {
                CommonAction action = actionResult.views.get(i);
                // Only the first non-null action with id "imchatmsg" is considered; the loop
                // returns as soon as it finds one.
                if (action != null && "imchatmsg".equals(action.getId())) {
                    // RoomHaveFunManager decides whether the action may be shown; when it refuses,
                    // nothing is scheduled.
                    if (!RoomHaveFunManager.getInstance().canShow(action)) {
                        return null;
                    }
                    String ext_info = action.getExt_info();
                    int msg_display_cd = 0;
                    // "msg_display_cd" comes from the action's ext_info JSON; any parse failure,
                    // including a null or malformed ext_info, is logged and leaves it at 0.
                    try {
                        msg_display_cd = new JSONObject(ext_info).getInt("msg_display_cd");
                    } catch (Throwable e) {
                        IKLog.error("", e);
                    }
                    // Only a positive cooldown schedules a dispatch: 3 is passed as 3000 to the
                    // scheduler, after which the message is handed to
                    // PublicMessageManager.dispatchToRoom.
                    if (msg_display_cd > 0) {
                        new DelayedTaskScheduler().schedule(new ScheduledTask() {
                            @Override
                            public void run() {
                                PublicMessageManager.getInstance().dispatchToRoom(message);
                            }
                        }, msg_display_cd * 1000);
                    }
                    return null;
                }
            }
            return null;
        } else if ("pk_user_dead".equals(type)) {
            message.type = 76;
            message.content = jsonObject.optString("content");
            message.uid = jsonObject.optInt("uid");
            message.gift_id = jsonObject.optInt("gift_id");
            return null;
        } else if ("anchor_gift".equals(type)) {
            message.type = 92;
            message.content = jsonObject.optString("content");
            message.uid = jsonObject.optInt("uid");
            message.gift_id = jsonObject.optInt("gift_id");
            return null;
        } else if ("resident_melee_jumplink_msg".equals(type)) {
            message.type = 91;
            message.link_url = jsonObject.optString("link_url");
            message.content = jsonObject.optString("content");
            return null;
        } else if ("cv".equals(type)) {
            // Share prompt: "sview.body" becomes the button text and "sview.click.t" is handed to
            // setClickShare.
            message.type = 33;
            message.content = jsonObject.optString("c");
            RoomChatShareModel shareModel = new RoomChatShareModel();
            shareModel.replace = jsonObject.optBoolean("replace");
            JSONObject sview = jsonObject.optJSONObject("sview");
            if (sview != null) {
                shareModel.btnContent = sview.optString("body");
                JSONObject click = sview.optJSONObject("click");
                if (click != null) {
                    shareModel.setClickShare(click.optString("t"));
                }
            }
            // When the share is not clickable, replacement is turned off and the text comes from
            // "bc" instead of "c".
            if (!shareModel.clickShare) {
                shareModel.replace = false;
                message.content = jsonObject.optString("bc");
            }
            // The replacement user is read from "to" only when replacement is still on after the
            // check above.
            if (shareModel.replace) {
                shareModel.replaceUser = parseUser(jsonObject.optJSONObject("to"));
            }
            message.roomChatShareModel = shareModel;
            message.msgFrom = jsonObject.optString("msg_from");
            message.mMsgFromShareCount = jsonObject.optInt("count");
            return null;
        } else if ("wheel".equals(type)) {
            message.type = 70;
            String tips = jsonObject.optString("tips");
            String btn_icon = jsonObject.optString("btn_icon");
            String h5_url = jsonObject.optString("h5_url");
            int is_hide = jsonObject.optInt("is_hide");
            String tp = jsonObject.optString("tp");
            String wheel_snap = jsonObject.optString("wheel_snap");
            String event = jsonObject.optString("event");
            int plugin_id = jsonObject.optInt("plugin_id");
            int anchor_id = jsonObject.optInt("anchor_id");
            int user_id = jsonObject.optInt("user_id");
            int open_wheel = jsonObject.optInt("open_wheel");
            // Every wheel field is copied one by one, and original keeps the raw push text
            // alongside them.
            RoomWheelModel roomWheelModel = new RoomWheelModel();
            roomWheelModel.anchor_id = anchor_id;
            roomWheelModel.user_id = user_id;
            roomWheelModel.open_wheel = open_wheel;
            roomWheelModel.h5_url = h5_url;
            roomWheelModel.btn_icon = btn_icon;
            roomWheelModel.tips = tips;
            roomWheelModel.is_hide = is_hide;
            roomWheelModel.tp = tp;
            roomWheelModel.event = event;
            roomWheelModel.plugin_id = plugin_id;
            roomWheelModel.wheel_snap = wheel_snap;
            roomWheelModel.original = jsonObject.toString();
            message.roomWheelModel = roomWheelModel;
            return null;
        } else if ("alt".equals(type)) {
            message.type = 35;
            // The alert body is itself a JSON string under "altc"; when it cannot be mapped the
            // branch stops before setting listid.
            GameTeamAltModel gameTeamAltModel = JsonUtils.fromJson(jsonObject.optString("altc"), GameTeamAltModel.class);
            if (gameTeamAltModel == null) {
                return null;
            }
            gameTeamAltModel.listid = jsonObject.optString("listid");
            message.gameTeamAlert = gameTeamAltModel;
            return null;
        } else if ("tip".equals(type)) {
            message.type = 36;
            GameTeamTipModel gameTeamTipModel = new GameTeamTipModel();
            gameTeamTipModel.mc = jsonObject.optString("mc");
            message.gameTeamTip = gameTeamTipModel;
            return null;
        } else if ("upd".equals(type)) {
            message.type = 37;
            GameTeamUpdateModel gameTeamUpdateModel = new GameTeamUpdateModel();
            JSONObject updc = jsonObject.optJSONObject("updc");
            gameTeamUpdateModel.tpl = updc.optString("tpl");
            gameTeamUpdateModel.listid = updc.optString("listid");
            message.gameTeamUpdate = gameTeamUpdateModel;
            return null;
        } else if ("ack".equals(type)) {
            message.type = 38;
            GameTeamAckModel gameTeamAckModel = new GameTeamAckModel();
            gameTeamAckModel.ext_str = jsonObject.optString("ext_str");
            gameTeamAckModel.act = jsonObject.optString("act");
            // Expects a "status" object; the game colour is read only when "g_ext" is present.
            JSONObject status = jsonObject.optJSONObject("status");
            gameTeamAckModel.dm_error = status.optInt("dm_error");
            gameTeamAckModel.error_msg = status.optString("error_msg");
            message.gameTeamAck = gameTeamAckModel;
            JSONObject g_ext = jsonObject.optJSONObject("g_ext");
            if (g_ext == null) {
                return null;
            }
            gameTeamAckModel.gcl = parseTeamInts(g_ext.optJSONArray("gcl"));
            return null;
        } else if ("com".equals(type)) {
            GameTeamComModel gameTeamComModel = new GameTeamComModel();
            message.type = 39;
            message.gameTeamComment = gameTeamComModel;
            return null;
        } else if ("clu".equals(type)) {
            // These channel types share one shape, channel id plus text, and differ only in type
            // code; "lcd" also reads "used_for".
            message.type = 40;
            message.channelId = jsonObject.optInt("channelid");
            message.content = jsonObject.optString("c");
            return null;
        } else if ("lsr".equals(type)) {
            message.type = 44;
            message.channelId = jsonObject.optInt("channelid");
            message.content = jsonObject.optString("c");
            return null;
        } else if ("lst".equals(type)) {
            message.type = 45;
            message.channelId = jsonObject.optInt("channelid");
            message.content = jsonObject.optString("c");
            return null;
        } else if ("lcd".equals(type)) {
            message.type = 41;
            message.channelId = jsonObject.optInt("channelid");
            message.used_for = jsonObject.optInt("used_for");
            message.content = jsonObject.optString("c");
            return null;
        } else {
            // In this block several tests are separate ifs: "gud", "gmh5", "cle", "end_live",
            // "res", "dating_room_boss_pos" and "c_roominfoc" post their events and then fall
            // through the remaining tests to the final return null.
            if ("gud".equals(type)) {
                String op = jsonObject.optString("op");
                // Only the "upp" operation posts EventMarkerH; other ops do nothing.
                if (!TextUtils.isEmpty(op) && "upp".equals(op)) {
                    EventBus.getDefault().post(new EventMarkerH());
                }
            }
            if ("c.guard".equals(type)) {
                message.type = 50;
                message.guardStarEntity = parseGuardStar(jsonObject.optJSONObject("guard_star"));
                return null;
            } else if ("c.privi".equals(type)) {
                message.type = 51;
                message.updatePrivilegeInfo = parseUpdatePrivilege(jsonObject);
                return null;
            } else if ("bblc".equals(type)) {
                message.type = 59;
                message.billBoardEntity = new IntPair(jsonObject.optInt("bill_total"), jsonObject.optInt("sender_total"));
                return null;
            } else if ("ssc".equals(type)) {
                message.type = 65;
                message.liveShareTaskModel = parseLiveShareTask(jsonObject.optJSONObject("c"));
                return null;
            } else if ("gmh5".equals(type)) {
                // Posts a TextCountEvent only when "altc" exists and its "pu" text is non-empty;
                // "sty" is passed along as the style.
                JSONObject altc = jsonObject.optJSONObject("altc");
                if (altc == null) {
                    return null;
                }
                String pu = altc.optString("pu");
                int style = altc.optInt("sty");
                if (!TextUtils.isEmpty(pu)) {
                    EventBus.getDefault().post(new TextCountEvent(pu, style));
                }
            }
            if ("cle".equals(type)) {
                EventBus.getDefault().post(new EventMarkerE());
            }
            if ("end_live".equals(type)) {
                jsonObject.optString("c");
                EventBus.getDefault().post(new EnsureEndLiveEvent());
            }
            // A join notice posted as an EnterRoomMessage event instead of being returned.
            if ("user_join_tip".equals(type)) {
                message.type = 3;
                message.fromUser = parseUser(jsonObject.optJSONObject("u"));
                UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                // The notice gets level 1 when the joining user is the logged-in user from
                // UserInfoService.
                if (!(currentUser == null || message.fromUser == null || message.fromUser.id != currentUser.id)) {
                    message.level = 1;
                }
                // Runs only while level is still -2 from "bottom_msg": a nickname longer than 6
                // characters keeps its first 6 and gains "...", so "abcdefgh" becomes "abcdef...".
                if (!(message.fromUser == null || message.level != -2)) {
                    String nick = message.fromUser.nick;
                    if (nick.length() > 6) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < 6; i++) {
                            stringBuffer.append(nick.charAt(i));
                        }
                        message.fromUser.nick = stringBuffer.toString() + "...";
                    }
                }
                EnterRoomMessage publicEnterRoomMessage = new EnterRoomMessage();
                publicEnterRoomMessage.u = parseUser(jsonObject.optJSONObject("u"));
                publicEnterRoomMessage.c = jsonObject.optString("c");
                // parseHeartColor never returns null, so the event always gets an RGB value, the
                // default one when "glc" is missing.
                HeartColor heartColor = parseHeartColor(jsonObject.optJSONArray("glc"));
                if (heartColor != null) {
                    publicEnterRoomMessage.glc = heartColor.getRgb();
                }
                // A separate PublicMessage carries the user and only the plain "privilege_info";
                // the v2 block is not consulted here.
                PublicMessage publicMessage = new PublicMessage(id);
                publicMessage.fromUser = publicEnterRoomMessage.u;
                publicMessage.privilege_info = parsePrivilege(jsonObject);
                publicEnterRoomMessage.publicMessage = publicMessage;
                // Reuses the segments parseStatementInfo put on message before the switch; null
                // when "statement_info" was absent or empty.
                publicEnterRoomMessage.contentSegments = message.publicMessageContentSegments;
                EventBus.getDefault().post(publicEnterRoomMessage);
                return null;
            } else if ("pk_rank_match".equals(type)) {
                // Expects an "info" array; each entry's text is mapped to a medal, cached in
                // PkMedalCache and posted. The branch then falls through to the final null.
                List<PKRankingMedalEntity> medals = new ArrayList<>();
                JSONArray infos = jsonObject.optJSONArray("info");
                for (int i = 0; i < infos.length(); i++) {
                    medals.add(JsonUtils.fromJson(infos.optString(i), PKRankingMedalEntity.class));
                }
                PkMedalCache.getInstance().addMedals(medals);
                EventBus.getDefault().post(new PkMedalHolder(medals));
            } else if ("opd.union.shopping".equals(type)) {
                message.type = 69;
                message.liveShopModel = parseLiveShop(jsonObject);
                return null;
            } else if ("shopping_cancel_recommend".equals(type)) {
                message.type = 69;
                // The model is parcelled into a fresh Bundle under the same key as the type
                // string, so readers fetch it with that key.
                message.accessoryBundle = new Bundle();
                message.accessoryBundle.putParcelable("shopping_cancel_recommend", JsonUtils.fromJson(jsonObject.toString(), LiveShopCancelModel.class));
                return null;
            } else if ("shopping_bubble".equals(type)) {
                message.type = 99;
                message.accessoryBundle = new Bundle();
                message.accessoryBundle.putParcelable("shopping_bubble", JsonUtils.fromJson(jsonObject.toString(), LiveShopBubbleModel.class));
                return null;
            }
            // The welcome data is posted only when parseResponseBean returns a non-null bean,
            // which it does for any non-null object.
            if ("res".equals(type)) {
                PubRecordWelcomeData pubRecordWelcomeData = parseResponseBean(jsonObject);
                if (pubRecordWelcomeData != null) {
                    EventBus.getDefault().post(pubRecordWelcomeData);
                }
            }
            if ("room_a_part_message".equals(type)) {
                message.type = 82;
                message.roomAPartRollMessageEvent = new RoomAPartRollMessageEvent(jsonObject);
                return null;
            } else if ("grab_popular".equals(type)) {
                message.type = 71;
                message.liveGlobalPopular = new LiveGlobalPopular(jsonObject);
                return null;
            } else {
                if ("dating_room_boss_pos".equals(type)) {
                    // Posts the result of parseGoldenPosition directly, so a failed mapping posts
                    // whatever JsonUtils returned.
                    EventBus.getDefault().post(parseGoldenPosition(jsonObject));
                }
                if ("c_roominfoc".equals(type)) {
                    RoomInfoEvent roomInfoEvent = new RoomInfoEvent();
                    roomInfoEvent.roomInfo = parseRoomInfo(jsonObject);
                    EventBus.getDefault().post(roomInfoEvent);
                }
                if ("play_entrance".equals(type)) {
                    message.type = 73;
                    message.livePlayFrame = new LivePlayFrameEvent(jsonObject);
                    return null;
                } else if ("play_animation".equals(type)) {
                    message.type = 74;
                    message.livePlayFrameAnim = new LivePlayFrameAnimEvent(jsonObject);
                    return null;
                } else if ("c_roomsticker".equals(type)) {
                    message.type = 75;
                    message.livePlayPasteCard = new LivePlayPasteCardEvent(jsonObject);
                    return null;
                } else if ("activitys_refresh".equals(type)) {
                    message.type = 78;
                    message.activityNum = jsonObject.optInt("activity_num");
                    return null;
                } else if ("plug_timer_counter".equals(type)) {
                    message.type = 79;
                    message.plugTimerCounterEvent = new RoomBannerEvent(jsonObject);
                    return null;
                } else if ("c_roomrollmsg".equals(type) || "c_room_cp_gift_msg".equals(type)) {
                    // Both roll-message types share type 81 and the same event class.
                    message.type = 81;
                    message.roomRollMsgCollectionEvent = new RoomRollListEvent(jsonObject);
                    return null;
                } else if ("c_noble_gold_change".equals(type)) {
                    message.type = 83;
                    message.nobleGoldChangeEvent = new VipInfoEvent(jsonObject);
                    return null;
                } else if ("c_skin_one_change".equals(type)) {
                    message.type = 85;
                    message.nobleOneChangeEvent = new EmptyEvent();
                    return null;
                } else if ("c_room_hour_time_ranking".equals(type)) {
                    message.type = 86;
                    message.roomHourTimeRankingEvent = new BannerEvent(jsonObject);
                    return null;
                } else if ("c_room_real_time_ranking".equals(type)) {
                    message.type = 87;
                    message.roomRealTimeRankingEvent = new RoomRealTimeRankingEvent(jsonObject);
                    return null;
                } else if ("rm_rank".equals(type)) {
                    message.type = 94;
                    message.generialRankEvent = new GenerialRankEvent(jsonObject);
                    return null;
                } else if ("c_changeaddr".equals(type)) {
                    message.type = 101;
                    message.switchStreamEvent = new ChangeAddrEvent(jsonObject);
                    return null;
                } else if ("c.binfo.relation".equals(type)) {
                    message.type = 98;
                    message.relationChangeEvent = new RelationChangeEvent(jsonObject);
                    return null;
                } else if ("spe_recommend_time".equals(type)) {
                    message.type = 96;
                    message.recTimeEvent = new RecTimeParser(jsonObject);
                    return null;
                } else if ("gw_rcv_bar".equals(type)) {
                    message.type = 97;
                    message.giftWallReceiverEvent = new GiftWallReceiversEvent(jsonObject);
                    return null;
                } else if ("c_roombgwall".equals(type)) {
                    message.type = 84;
                    message.liveBackgroundEffectEvent = parseBackgroundEffect(jsonObject);
                    return null;
                } else if ("guid_phone_binding".equals(type)) {
                    message.type = 93;
                    message.roomGuidPhoneBindingEvent = new MessageResultEvent(jsonObject);
                    return null;
                } else if ("stick_bottom".equals(type)) {
                    message.type = 89;
                    message.bottomStickMessageInfo = parseBottomStick(jsonObject);
                    return null;
                } else if ("free_gift_effect".equals(type)) {
                    message.type = 90;
                    message.freeGiftPushModel = parseFreeGiftPush(jsonObject);
                    return null;
                } else if ("invite_bubble".equals(type)) {
                    message.type = 102;
                    message.mAnchorInviteBubbleEntity = new AnchorInviteBubbleEntity(jsonObject);
                    return null;
                } else if ("bonus_convene_event".equals(type)) {
                    message.type = 103;
                    message.redPacket = JsonUtils.fromJson(jsonObject.toString(), LiveRoomRedPacketEntity.class);
                    return null;
                } else if ("family_join_room_effect".equals(type)) {
                    message.type = 104;
                    message.familyEnterEffect = JsonUtils.fromJson(jsonObject.toString(), FamilyEnterEffect.class);
                    return null;
                }
            }
        }
        // Reached by types no branch recognised and by the fall-through branches above.
        return null;
    }

    /**
     * Field mapping as written: "num_petal" to count, "effect_type" to giftId, "sender" to status.
     */
    private static FreeGiftCountData parseFreeGiftPush(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        FreeGiftCountData freeGiftCountData = new FreeGiftCountData();
        freeGiftCountData.count = jsonObject.optInt("num_petal");
        freeGiftCountData.giftId = jsonObject.optInt("effect_type");
        freeGiftCountData.status = jsonObject.optInt("sender");
        return freeGiftCountData;
    }

    /**
     * Expects a non-null object; the background fields are filled only when "bgwall" is an object,
     * otherwise only tp is set.
     */
    private static LiveBackgroundEffectEvent parseBackgroundEffect(JSONObject jsonObject) {
        LiveBackgroundEffectEvent liveBackgroundEffectEvent = new LiveBackgroundEffectEvent();
        liveBackgroundEffectEvent.tp = jsonObject.optString("tp");
        JSONObject background = jsonObject.optJSONObject("bgwall");
        if (background != null) {
            liveBackgroundEffectEvent.bg_id = background.optInt("bg_id");
            liveBackgroundEffectEvent.bg_desc = background.optString("bg_desc");
            liveBackgroundEffectEvent.bg_title = background.optString("bg_title");
            liveBackgroundEffectEvent.bg_url = background.optString("bg_url");
            liveBackgroundEffectEvent.bg_thum_url = background.optString("bg_thum_url");
        }
        return liveBackgroundEffectEvent;
    }

    /**
     * "duration" is stored as delayTime; the other fields copy same-named keys.
     */
    private static BottomStickMessageInfo parseBottomStick(JSONObject jsonObject) {
        BottomStickMessageInfo bottomStickMessageInfo = new BottomStickMessageInfo();
        bottomStickMessageInfo.tp = jsonObject.optString("tp");
        bottomStickMessageInfo.tip = jsonObject.optString("tip");
        bottomStickMessageInfo.link = jsonObject.optString("link");
        bottomStickMessageInfo.icon = jsonObject.optString("icon");
        bottomStickMessageInfo.delayTime = jsonObject.optInt("duration");
        return bottomStickMessageInfo;
    }

    /**
     * Updates both RoomManager.currentUser and the UserInfoService current user, and only when the
     * sender is that user and the level differs.
     */
    private static void updateCurrentUserLevel(UserModel fromUser) {
        if (fromUser != null && RoomManager.ins().currentUser != null && fromUser.id == RoomManager.ins().currentUser.id) {
            if (RoomManager.ins().currentUser.level != fromUser.level) {
                RoomManager.ins().currentUser.level = fromUser.level;
                UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                if (currentUser != null) {
                    currentUser.level = fromUser.level;
                }
            }
        }
    }

    /**
     * Gift fields use org.json defaults, 0 or empty string; bundle, channel and bundle_effect_id
     * are written into sub_res.
     */
    public static ServerGiftModel parseServerGift(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ServerGiftModel serverGiftModel = new ServerGiftModel();
        serverGiftModel.id = jsonObject.optInt("id");
        serverGiftModel.res_id = jsonObject.optInt("res_id");
        serverGiftModel.name = jsonObject.optString("name");
        serverGiftModel.point = jsonObject.optInt("point");
        serverGiftModel.gold = jsonObject.optInt("gold");
        serverGiftModel.repeat = jsonObject.optInt("repeat");
        serverGiftModel.seq = jsonObject.optInt("seq");
        serverGiftModel.heartColor = parseHeartColor(jsonObject.optJSONArray("cl"));
        serverGiftModel.sub_res.bundle = jsonObject.optInt("bundle");
        serverGiftModel.sub_res.channel = jsonObject.optInt("channel");
        serverGiftModel.sub_res.bundle_effect_id = jsonObject.optInt("bundle_effect_id");
        serverGiftModel.gesture_switch = jsonObject.optInt("gesture_switch");
        serverGiftModel.gesture_resource = jsonObject.optInt("gesture_resource");
        serverGiftModel.no_clr_sc = jsonObject.optInt("no_clr_sc");
        serverGiftModel.type = jsonObject.optInt("type");
        serverGiftModel.gift_anim_url = jsonObject.optString("gift_anim_url");
        serverGiftModel.effect_type = jsonObject.optInt("effect_type");
        return serverGiftModel;
    }

    /**
     * Reads the short key names ("nic", "gd", "lc", "lvl" and so on); "ptr" fills both portrait
     * and ptr.
     */
    public static UserModel parseUser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        UserModel userModel = new UserModel();
        userModel.id = jsonObject.optInt("id");
        userModel.rank_veri = jsonObject.optInt("rvf");
        userModel.nick = jsonObject.optString("nic");
        userModel.gender = jsonObject.optInt("gd");
        userModel.location = jsonObject.optString("lc");
        userModel.veri_info = jsonObject.optString("rvfr");
        userModel.description = jsonObject.optString("dsc");
        userModel.portrait = jsonObject.optString("ptr");
        userModel.level = jsonObject.optInt("lvl");
        userModel.hang_pic = jsonObject.optString("hang_pic");
        userModel.ptr = jsonObject.optString("ptr");
        userModel.good_id = jsonObject.optString("good_id");
        return userModel;
    }

    /**
     * Never returns null: a null array gives a default HeartColor. Elements 0 to 2 become R, G and
     * B, e.g. [255,128,0] gives 255, 128, 0; a short or non-numeric array stops at the failing
     * element and keeps the values set before it.
     */
    public static HeartColor parseHeartColor(JSONArray jsonArray) {
        HeartColor heartColor = new HeartColor();
        if (jsonArray == null) {
            return heartColor;
        }
        try {
            heartColor.R = Integer.parseInt(jsonArray.get(0).toString());
            heartColor.G = Integer.parseInt(jsonArray.get(1).toString());
            heartColor.B = Integer.parseInt(jsonArray.get(2).toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartColor;
    }

    /**
     * Unlike parseHeartColor, a null array gives null. Order is red, green, blue, alpha, and a
     * failure keeps the channels already set, so [10,20,30] sets three channels and leaves alpha
     * at its default.
     */
    public static ArgbColor parseTeamInts(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArgbColor color = new ArgbColor();
        try {
            color.red = Integer.parseInt(jsonArray.get(0).toString());
            color.green = Integer.parseInt(jsonArray.get(1).toString());
            color.blue = Integer.parseInt(jsonArray.get(2).toString());
            color.alpha = Integer.parseInt(jsonArray.get(3).toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    public static LiveAwardInfoModel parseAwardInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LiveAwardInfoModel liveAwardInfoModel = new LiveAwardInfoModel();
        liveAwardInfoModel.content = jsonObject.optString("content");
        liveAwardInfoModel.highgrade = jsonObject.optInt("highgrade");
        liveAwardInfoModel.link = jsonObject.optString("link");
        liveAwardInfoModel.lowgrade = jsonObject.optInt("lowgrade");
        return liveAwardInfoModel;
    }

    /**
     * The "gcl" colour array becomes sourceInfo via parseTeamInts, so it is null when "gcl" is
     * absent.
     */
    public static ChatExtModel parseGameChatInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ChatExtModel chatExtModel = new ChatExtModel();
        chatExtModel.sourceInfo = parseTeamInts(jsonObject.optJSONArray("gcl"));
        chatExtModel.sourceCode = jsonObject.optInt("gm");
        chatExtModel.sourceName = jsonObject.optString("gnick");
        return chatExtModel;
    }

    /**
     * "msg" holds the privilege update as a JSON string; a missing key gives an empty string.
     */
    public static UpdatePrivilegeInfo parseUpdatePrivilege(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String jsonStr = jsonObject.optString("msg");
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(jsonStr, UpdatePrivilegeInfo.class);
    }

    /**
     * The click URL and schema come from the Android-specific keys "android_click_url" and
     * "schema_android".
     */
    public static LiveShopModel parseLiveShop(JSONObject json) {
        if (json == null) {
            return null;
        }
        LiveShopModel model = new LiveShopModel();
        model.tp = json.optString("tp");
        model.event = json.optString("event");
        model.plugin_id = json.optInt("plugin_id");
        model.is_show = json.optInt("is_show");
        model.user_btn_icon = json.optString("user_btn_icon");
        model.user_h5_url = json.optString("user_h5_url");
        model.click_url = json.optString("android_click_url");
        model.schema = json.optString("schema_android");
        model.anchor_h5_url = json.optString("anchor_h5_url");
        model.anchor_btn_icon = json.optString("anchor_btn_icon");
        model.anchor_id = json.optString("anchor_id");
        model.title = json.optString("title");
        model.img = json.optString("img");
        model.price = json.optString("price");
        model.goods_id = json.optString("goods_id");
        model.content = json.optString("content");
        model.rec_status = json.optInt("rec_status");
        model.shop_type = json.optInt("shop_type");
        model.jump_type = json.optInt("jump_type");
        return model;
    }

    /**
     * Key mapping as written: "tp" to title, "res_id" to subtitle, "res_type" to imageUrl, "res"
     * to buttonText, and in "result" "err" to type, "c" to text, "text" to link.
     */
    private static PubRecordWelcomeData parseResponseBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        PubRecordWelcomeData bean = new PubRecordWelcomeData();
        bean.title = json.optString("tp");
        bean.subtitle = json.optString("res_id");
        bean.imageUrl = json.optString("res_type");
        bean.buttonText = json.optString("res");
        JSONObject result = json.optJSONObject("result");
        if (result != null) {
            PubRecordWelcomeData.WelcomeAction action = new PubRecordWelcomeData.WelcomeAction();
            action.type = result.optInt("err");
            action.text = result.optString("c");
            action.link = result.optString("text");
            bean.action = action;
        }
        JSONObject jobj = json.optJSONObject("pass_through");
        if (jobj != null) {
            // The pass-through user id and name become the event attached to the bean.
            bean.event = new PubRecordWelMsgEvent(jobj.optInt("userId"), jobj.optString("userName"));
        }
        return bean;
    }

    /**
     * Returns null when the outer object or its "privilege_info" object is missing; parseMessage
     * uses this as the fallback for the v2 block.
     */
    public static PrivilegeModel parsePrivilege(JSONObject objet) {
        if (objet == null) {
            return null;
        }
        JSONObject privilegeInfo = objet.optJSONObject("privilege_info");
        if (privilegeInfo == null) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(privilegeInfo.toString(), PrivilegeModel.class);
    }

    /**
     * Same mapping as parsePrivilege but from "privilege_info_v2".
     */
    public static PrivilegeModel parsePrivilegeV2(JSONObject objet) {
        if (objet == null) {
            return null;
        }
        JSONObject privilegeInfoV2 = objet.optJSONObject("privilege_info_v2");
        if (privilegeInfoV2 == null) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(privilegeInfoV2.toString(), PrivilegeModel.class);
    }

    /**
     * Takes the outer message object and maps its "msg_content" object, returning null when that
     * object is absent.
     */
    private static PubMsgContent parseMsgContent(JSONObject objet) {
        if (objet == null) {
            return null;
        }
        JSONObject msgContent = objet.optJSONObject("msg_content");
        if (msgContent == null) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(msgContent.toString(), PubMsgContent.class);
    }

    /**
     * A null array gives null, not an empty list; entries that are not objects are skipped.
     */
    public static ArrayList<Resource> parseResources(JSONArray jsonArray) {
        JSONObject jsonObject;
        ArrayList<Resource> resources = new ArrayList<>();
        if (jsonArray == null) {
            return null;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            if (jsonObject != null) {
                Resource resource = new Resource();
                resource.id = jsonObject.optInt("id");
                resource.icon = jsonObject.optString("icon");
                resources.add(resource);
            }
        }
        return resources;
    }

    public static CloseAndOpenEntity.DataBean parseDataBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        CloseAndOpenEntity.DataBean dataBean = new CloseAndOpenEntity.DataBean();
        dataBean.setTask_id(object.optString("task_id"));
        dataBean.setVideo_time(object.optInt("video_time"));
        dataBean.setTask_title(object.optString("task_title"));
        dataBean.setSkip_url(object.optString("skip_url"));
        dataBean.setVideo_url(object.optString("video_url"));
        return dataBean;
    }

    /**
     * "c" is the tip, "tm" the delay and "sty" the type.
     */
    public static FollowHintModel parseFollowHint(JSONObject object) {
        if (object == null) {
            return null;
        }
        FollowHintModel followHintModel = new FollowHintModel();
        followHintModel.tip = object.optString("c");
        followHintModel.delayTime = object.optInt("tm");
        followHintModel.type = object.optInt("sty");
        followHintModel.roomType = object.optInt("room_type");
        return followHintModel;
    }

    /**
     * The funType tag comes from the caller, not the JSON; "delay_times" becomes delayTime.
     */
    public static FanTeamModel parseFanTeam(JSONObject object, String funType) {
        if (object == null) {
            return null;
        }
        FanTeamModel fanTeamModel = new FanTeamModel();
        fanTeamModel.tip = object.optString("c");
        fanTeamModel.type = object.optInt("sty");
        fanTeamModel.delayTime = object.optInt("delay_times");
        fanTeamModel.funType = funType;
        return fanTeamModel;
    }

    /**
     * Without a "c" object the model carries only delay, click mode and id; non-numeric "hot_area"
     * entries become 0 via optInt.
     */
    public static RoomTipsModel parseRoomTips(JSONObject object) {
        if (object == null) {
            return null;
        }
        RoomTipsModel roomTipsModel = new RoomTipsModel();
        roomTipsModel.setDelay(object.optInt("delay"));
        roomTipsModel.setClick_mod(object.optInt("click_mod"));
        roomTipsModel.setId(object.optString("id"));
        JSONObject jsonObject = object.optJSONObject("c");
        if (jsonObject == null) {
            return roomTipsModel;
        }
        RoomTipsDialogModel dialogModel = new RoomTipsDialogModel();
        dialogModel.setTitle(jsonObject.optString("title"));
        dialogModel.setLink(jsonObject.optString("link"));
        dialogModel.setImage(jsonObject.optString("image"));
        JSONArray jsonArray = jsonObject.optJSONArray("hot_area");
        List<Integer> hotAreas = new ArrayList<>();
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                hotAreas.add(Integer.valueOf(jsonArray.optInt(i)));
            }
        }
        dialogModel.setHotArea(hotAreas);
        dialogModel.setBkWidth(jsonObject.optInt("bk_width"));
        dialogModel.setBkHeight(jsonObject.optInt("bk_height"));
        dialogModel.setBaseWidth(jsonObject.optInt("base_width"));
        dialogModel.setBaseHeight(jsonObject.optInt("base_height"));
        roomTipsModel.setRoomTipsDialogModel(dialogModel);
        return roomTipsModel;
    }

    private static RoomPubTipsMsg parseRoomPubTips(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RoomPubTipsMsg roomPubTipsMsg = new RoomPubTipsMsg();
        roomPubTipsMsg.setBgColor(jsonObject.optString("bg_color"));
        roomPubTipsMsg.setIcon(jsonObject.optString("icon"));
        roomPubTipsMsg.setDisplayNick(jsonObject.optBoolean("display_nick"));
        roomPubTipsMsg.setAction_type(jsonObject.optInt("action_type"));
        return roomPubTipsMsg;
    }

    private static GameRewardStatusSIOModel parseRewardStatus(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GameRewardStatusSIOModel model = new GameRewardStatusSIOModel();
        model.setIu(jsonObject.optString("iu"));
        model.setPu(jsonObject.optString("pu"));
        model.setA(jsonObject.optInt("a"));
        model.setTc(jsonObject.optInt("tc"));
        model.setSc(jsonObject.optString("sc"));
        model.setAid(jsonObject.optInt("aid"));
        model.setSt(jsonObject.optInt("st"));
        model.setExt(jsonObject.optString("ext"));
        model.setBid(jsonObject.optString("bid"));
        model.setBus(jsonObject.optString("bus"));
        model.setCd(jsonObject.optInt("cd"));
        model.setAs(jsonObject.optString("as"));
        model.setTbs(jsonObject.optString("tbs"));
        return model;
    }

    private static GameRewardBroadcastSIOModel parseRewardBroadcast(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GameRewardBroadcastSIOModel model = new GameRewardBroadcastSIOModel();
        model.setTt(jsonObject.optString("tt"));
        model.setUid(jsonObject.optInt("uid"));
        model.setLink(jsonObject.optString("link"));
        model.setIcon_url(jsonObject.optString("icon_url"));
        return model;
    }

    /**
     * The start and end times "st" and "et" are read as longs; the other fields copy same-named
     * keys.
     */
    private static RoomAdRedPacketPushModel parseAdRedPacket(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RoomAdRedPacketPushModel model = new RoomAdRedPacketPushModel();
        model.uid = jsonObject.optInt("uid");
        model.liveid = jsonObject.optString("liveid");
        model.st = jsonObject.optLong("st");
        model.et = jsonObject.optLong("et");
        model.tid = jsonObject.optString("tid");
        model.icon = jsonObject.optString("icon");
        model.c = jsonObject.optString("c");
        model.pre_c = jsonObject.optString("pre_c");
        model.image = jsonObject.optString("image");
        model.button = jsonObject.optString("button");
        model.recv_num = jsonObject.optInt("recv_num");
        model.finish = jsonObject.optInt("finish");
        model.total = jsonObject.optInt("total");
        model.url = jsonObject.optString("url");
        model.s_c = jsonObject.optString("s_c");
        model.f_c = jsonObject.optString("f_c");
        model.h5_t = jsonObject.optString("h5_t");
        model.pop_t = jsonObject.optString("pop_t");
        model.pop_c = jsonObject.optString("pop_c");
        return model;
    }

    /**
     * The flat push fields are split: "show_id" stays on the outer model and the rest go into the
     * nested config info.
     */
    private static GiftPackageConfig parseGiftPackageConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GiftPackageConfig model = new GiftPackageConfig();
        model.show_id = jsonObject.optInt("show_id");
        GiftPackageConfigInfo configInfo = new GiftPackageConfigInfo();
        configInfo.gif = jsonObject.optString("gif");
        configInfo.img = jsonObject.optString("img");
        configInfo.href = jsonObject.optString("href");
        configInfo.href_title = jsonObject.optString("href_title");
        configInfo.server_time = jsonObject.optLong("server_time");
        configInfo.end_time = jsonObject.optLong("end_time");
        configInfo.bk_width = jsonObject.optInt("bk_width");
        configInfo.bk_height = jsonObject.optInt("bk_height");
        configInfo.base_width = jsonObject.optInt("base_width");
        configInfo.base_height = jsonObject.optInt("base_height");
        model.conf = configInfo;
        return model;
    }

    /**
     * Every list field is non-null on return, possibly empty, and nested objects are mapped only
     * when present.
     */
    private static RoomLiveNotice parseRoomLiveNotice(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        NoticeLog.logText(RoomMessageParser.class.getSimpleName(), "msJsonObj:" + jsonObject.toString());
        RoomLiveNotice result = new RoomLiveNotice();
        result.actionType = jsonObject.optInt("act");
        result.src = jsonObject.optInt("src");
        result.stayTime = jsonObject.optInt("dt");
        result.href = jsonObject.optString("href");
        result.bgStartColor = jsonObject.optString("bk_cl");
        result.bgMiddleColor = jsonObject.optString("bk_cl_middle");
        result.bgEndColor = jsonObject.optString("bk_cl_end");
        result.type = jsonObject.optInt("type");
        result.bc_type = jsonObject.optInt("bc_type");
        result.c_icon_url = jsonObject.optString("c_icon_url");
        result.c_res_id = jsonObject.optInt("c_res_id");
        result.template_id = jsonObject.optString("template_id");
        result.userid = jsonObject.optInt("userid");
        // The content array is fetched here but processed after the colour, blacklist and
        // whitelist lists.
        JSONArray contentAndColorArray = jsonObject.optJSONArray("c_arr");
        result.bgColors = new ArrayList<>();
        JSONArray bkColorArray = jsonObject.optJSONArray("bk_color");
        int bkLenth = 0;
        if (bkColorArray != null) {
            bkLenth = bkColorArray.length();
        }
        // Empty colour strings are dropped, so the list can be shorter than "bk_color".
        for (int index = 0; index < bkLenth; index++) {
            String string = bkColorArray.optString(index);
            if (!TextUtils.isEmpty(string)) {
                result.bgColors.add(string);
            }
        }
        JSONObject c_head_icon = jsonObject.optJSONObject("c_head_icon");
        if (c_head_icon != null) {
            result.c_head_icon = new RoomLiveNotice.HeadIcon();
            result.c_head_icon.url = c_head_icon.optString("url");
            result.c_head_icon.type = c_head_icon.optInt("type");
        }
        JSONObject button = jsonObject.optJSONObject("button");
        if (button != null) {
            result.button = new RoomLiveNotice.ButtonInfo();
            result.button.bk_color = button.optString("bk_color");
            result.button.text = button.optString("text");
            result.button.text_color = button.optString("text_color");
        }
        JSONArray puid_blk = jsonObject.optJSONArray("puid_blk");
        ArrayList<Integer> blacklist = new ArrayList<>();
        int puidLen = 0;
        if (puid_blk != null) {
            puidLen = puid_blk.length();
        }
        for (int index = 0; index < puidLen; index++) {
            // optInt yields 0 for missing or non-numeric entries, and 0 is skipped, so only
            // non-zero ids enter the blacklist.
            int puid = puid_blk.optInt(index);
            if (puid != 0) {
                blacklist.add(Integer.valueOf(puid));
            }
        }
        result.blackList = blacklist;
        JSONArray wl = jsonObject.optJSONArray("wl");
        ArrayList<String> whiteList = new ArrayList<>();
        int wkLen = 0;
        if (wl != null) {
            wkLen = wl.length();
        }
        // optString returns an empty string for non-string entries, which is added to the
        // whitelist as is.
        for (int index = 0; index < wkLen; index++) {
            String wk = wl.optString(index);
            Log.d("notice", "==========wk;" + wk);
            if (wk != null) {
                whiteList.add(wk);
            }
        }
        result.whiteList = whiteList;
        ArrayList<RoomLiveNotice.ConColor> contentColors = new ArrayList<>();
        int len = 0;
        if (contentAndColorArray != null) {
            len = contentAndColorArray.length();
        }
        // Only object entries become content and colour pieces, in array order.
        for (int i = 0; i < len; i++) {
            JSONObject cObject = contentAndColorArray.optJSONObject(i);
            if (cObject != null) {
                RoomLiveNotice.ConColor conColor = new RoomLiveNotice.ConColor();
                conColor.c = cObject.optString("c");
                conColor.cl = cObject.optString("cl");
                conColor.type = cObject.optString("type");
                conColor.resId = cObject.optInt("res_id");
                contentColors.add(conColor);
            }
        }
        result.contentAndColor = contentColors;
        JSONObject liveJsonObj = jsonObject.optJSONObject("live");
        if (liveJsonObj != null) {
            result.live = JsonUtils.fromJson(liveJsonObj.toString(), LiveModel.class);
        }
        JSONObject senderJsonObj = jsonObject.optJSONObject("sender_info");
        if (senderJsonObj != null) {
            result.senderInfo = JsonUtils.fromJson(senderJsonObj.toString(), UserModel.class);
        }
        JSONObject recverJsonObj = jsonObject.optJSONObject("recver_info");
        if (recverJsonObj != null) {
            result.mReceiverInfo = JsonUtils.fromJson(recverJsonObj.toString(), ReceiverInfo.class);
        }
        JSONObject special_c_head_icon = jsonObject.optJSONObject("special_c_head_icon");
        if (special_c_head_icon != null) {
            result.special_c_head_icon = new RoomLiveNotice.SpecialHeadIcon();
            result.special_c_head_icon.img_1 = special_c_head_icon.optString("img_1");
            result.special_c_head_icon.img_2 = special_c_head_icon.optString("img_2");
            result.special_c_head_icon.img_3 = special_c_head_icon.optString("img_3");
        }
        return result;
    }

    /**
     * Keeps only each gift's id; non-object entries are skipped and a missing "gifts" gives an
     * empty list.
     */
    private static ArrayList<GiftModel> parseGiftWallGifts(JSONObject jsonObject) {
        JSONArray gifts = jsonObject.optJSONArray("gifts");
        ArrayList<GiftModel> giftModels = new ArrayList<>();
        int len = 0;
        if (gifts != null) {
            len = gifts.length();
        }
        for (int i = 0; i < len; i++) {
            JSONObject gift = gifts.optJSONObject(i);
            if (gift != null) {
                GiftModel giftModel = new GiftModel();
                giftModel.id = gift.optInt("id");
                giftModels.add(giftModel);
            }
        }
        return giftModels;
    }

    private static ArrayList<GiftModel> parseGiftWallGiftsJson(JSONObject jsonObject) {
        // optString yields the array's JSON text, which Gson maps back to a list; a missing key
        // gives an empty string, which Gson maps to null.
        String gifts = jsonObject.optString("gifts");
        IKLog.verbose("gifts=%s", gifts);
        if (gson == null) {
            gson = new Gson();
        }
        return (ArrayList) gson.fromJson(gifts, new TypeToken<List<GiftModel>>() {
        }.getType());
    }

    /**
     * The caller passes optJSONObject("guard_star"), and this method reads it without a null
     * check, so the push must contain that object.
     */
    private static GuardStarEntity parseGuardStar(JSONObject json) {
        GuardStarEntity guardStar = new GuardStarEntity();
        guardStar.setUid(json.optInt("uid"));
        guardStar.setLink(json.optString("link"));
        guardStar.setPortrait(json.optString("portrait"));
        guardStar.setGuard_pic(json.optString("guard_pic"));
        guardStar.setCount(json.optInt("count"));
        return guardStar;
    }

    private static ArrayList<EnterRoomResModel> parseEnterRoomRes(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<EnterRoomResModel> enterRoomResModels = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                // Constructor arguments in order: res_id, src_type, left and right cover icon ids,
                // then the three nobility icon ids.
                enterRoomResModels.add(new EnterRoomResModel(jsonObject.optInt("res_id"), jsonObject.optInt("src_type"), jsonObject.optInt("left_cover_icon_id"), jsonObject.optInt("right_cover_icon_id"), jsonObject.optInt("nobility_icon"), jsonObject.optInt("nobility_icon_v2"), jsonObject.optInt("nobility_icon_v3")));
            }
        }
        return enterRoomResModels;
    }

    /**
     * Each object entry contributes its "name"; a null array gives null rather than an empty list.
     */
    private static ArrayList<EnterRoomMessage2> parseEnterRoomNames(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<EnterRoomMessage2> enterRoomMessage2s = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                enterRoomMessage2s.add(new EnterRoomMessage2(jsonObject.optString("name")));
            }
        }
        return enterRoomMessage2s;
    }

    /**
     * Mapping as written: "priority" to current, "spine" to next, "face" to total.
     */
    private static GiftSequence parseFullScreenConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GiftSequence sequence = new GiftSequence();
        sequence.current = jsonObject.optInt("priority");
        sequence.next = jsonObject.optInt("spine");
        sequence.total = jsonObject.optInt("face");
        return sequence;
    }

    private static RoomHintTipModel parseRoomHintTip(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RoomHintTipModel model = new RoomHintTipModel();
        model.pos = jsonObject.optString("pos");
        model.c = jsonObject.optString("c");
        model.backgroud_color = jsonObject.optString("backgroud_color");
        model.word_color = jsonObject.optString("word_color");
        model.show_time = jsonObject.optInt("show_time");
        return model;
    }

    /**
     * Mapping as written: "bonus_id" to name, "h5_url" to desc, "max_ms" to count, "show_limit" to
     * image.
     */
    private static RedPacketInfo parseAdRedPacketConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RedPacketInfo packetInfo = new RedPacketInfo();
        packetInfo.name = jsonObject.optString("bonus_id");
        packetInfo.desc = jsonObject.optString("h5_url");
        packetInfo.count = jsonObject.optInt("max_ms");
        packetInfo.image = jsonObject.optString("show_limit");
        return packetInfo;
    }

    /**
     * For a non-null object the result is never null: a missing or empty "bonus_list" gives an
     * empty list, and sender info is attached only when present.
     */
    private static TocRedPacketModelList parseRedPacketList(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArrayList<TocRedPacketModel> bonus_list = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("bonus_list");
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    TocRedPacketModel tocRedPacketModel = new TocRedPacketModel();
                    tocRedPacketModel.bonus_id = jsonObject.optString("bonus_id");
                    tocRedPacketModel.live_id = jsonObject.optString("live_id");
                    tocRedPacketModel.grab_url = jsonObject.optString("grab_url");
                    tocRedPacketModel.show_url = jsonObject.optString("show_url");
                    tocRedPacketModel.bonus_icon = jsonObject.optString("bonus_icon");
                    tocRedPacketModel.bonus_icon_v2 = jsonObject.optString("bonus_icon_v2");
                    tocRedPacketModel.s_t = jsonObject.optInt("s_t");
                    tocRedPacketModel.e_t = jsonObject.optInt("e_t");
                    tocRedPacketModel.n_t = jsonObject.optInt("n_t");
                    JSONObject sender_info = jsonObject.optJSONObject("sender_info");
                    if (sender_info != null) {
                        SenderInfoModel senderInfoModel = new SenderInfoModel();
                        senderInfoModel.id = sender_info.optInt("id");
                        senderInfoModel.gender = sender_info.optInt("gender");
                        senderInfoModel.nick = sender_info.optString("nick");
                        senderInfoModel.level = sender_info.optInt("level");
                        senderInfoModel.portrait = sender_info.optString("portrait");
                        tocRedPacketModel.sender_info = senderInfoModel;
                    }
                    bonus_list.add(tocRedPacketModel);
                }
            }
        }
        TocRedPacketModelList m = new TocRedPacketModelList();
        m.bonus_list = bonus_list;
        return m;
    }

    private static LiveShareTaskModel parseLiveShareTask(JSONObject json) {
        if (json == null) {
            return null;
        }
        LiveShareTaskModel model = new LiveShareTaskModel();
        model.user_status = json.optInt("user_status");
        model.task_status = json.optInt("task_status");
        model.share_desc = json.optString("share_desc");
        model.button_desc = json.optString("button_desc");
        model.delay = json.optInt("delay");
        return model;
    }

    public static GoldenPositionModel.GoldenPositionInfo parseGoldenPosition(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JsonUtils.fromJson(json.toString(), GoldenPositionModel.GoldenPositionInfo.class);
    }

    /**
     * "room_info" is read with optString, so a nested object is passed on as its JSON text.
     */
    public static RoomInfo parseRoomInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JsonUtils.fromJson(json.optString("room_info"), RoomInfo.class);
    }

    /**
     * Returns null when "c" is missing or empty, which callers use to decide between type 72 and
     * the plain types.
     */
    public static SubMsModel parseSubMs(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("c"))) {
            return null;
        }
        SubMsModel subMs = new SubMsModel();
        subMs.c = json.optString("c");
        subMs.bg_color = json.optString("bg_color");
        return subMs;
    }

    /**
     * Sizes the segment array to the whole "statement_info" array; a non-object entry or a colour
     * without "#" throws, and the outer catch keeps the segments filled so far and leaves the rest
     * null.
     */
    public static void parseStatementInfo(PublicMessage message, JSONObject json) {
        if (message != null && json != null) {
            try {
                JSONArray array = json.optJSONArray("statement_info");
                if (array != null && array.length() >= 1) {
                    message.publicMessageContentSegments = new PublicMessageContentSegment[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject contentJson = array.getJSONObject(i);
                        if (contentJson != null) {
                            PublicMessageContentSegment contentSegment = new PublicMessageContentSegment();
                            contentSegment.text = contentJson.optString("c");
                            String c_color = contentJson.optString("c_color");
                            if (!TextUtils.isEmpty(c_color)) {
                                // Alpha is "c_alpha" times 255, truncated: 0.5 gives 127 and a
                                // missing value gives 0. The hex form is placed before the part of
                                // c_color after "#", so "#FF0000" contributes "FF0000".
                                contentSegment.textColor = Color.parseColor("#" + PublicMessageRenderer.toHexString((int) (((float) contentJson.optDouble("c_alpha")) * 255.0F)) + c_color.split("#")[1]);
                            }
                            contentSegment.type = contentJson.optInt("type", 0);
                            // Null unless a gradient with both start and end colours parses.
                            contentSegment.bg_gradual = parseGradualColors(contentJson);
                            message.publicMessageContentSegments[i] = contentSegment;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns [start, end], each built from the alpha hex plus the colour after "#"; a missing
     * gradient or colour gives null, and any exception is logged and gives null.
     */
    private static ArrayList<String> parseGradualColors(JSONObject json) {
        try {
            if (!json.has("gradual")) {
                return null;
            }
            JSONObject gradual = json.getJSONObject("gradual");
            if (!gradual.has("s_color") || !gradual.has("e_color")) {
                return null;
            }
            String s_color = gradual.optString("s_color");
            String start = "#" + PublicMessageRenderer.alphaToHex((float) gradual.optDouble("s_alpha")) + s_color.split("#")[1];
            String e_color = gradual.optString("e_color");
            String end = "#" + PublicMessageRenderer.alphaToHex((float) gradual.optDouble("e_alpha")) + e_color.split("#")[1];
            ArrayList<String> bg_gradual = new ArrayList<>();
            bg_gradual.add(start);
            bg_gradual.add(end);
            return bg_gradual;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same colour handling as parseStatementInfo, without type or gradient, filling
     * publicMessageLables.
     */
    public static void parseLabelInfo(PublicMessage message, JSONObject json) {
        if (message != null && json != null) {
            try {
                JSONArray array = json.optJSONArray("label_info");
                if (array != null && array.length() >= 1) {
                    message.publicMessageLables = new PublicMessageLable[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject contentJson = array.getJSONObject(i);
                        if (contentJson != null) {
                            PublicMessageLable contentSegment = new PublicMessageLable();
                            contentSegment.text = contentJson.optString("c");
                            String c_color = contentJson.optString("c_color");
                            if (!TextUtils.isEmpty(c_color)) {
                                contentSegment.textColor = Color.parseColor("#" + PublicMessageRenderer.toHexString((int) (((float) contentJson.optDouble("c_alpha")) * 255.0F)) + c_color.split("#")[1]);
                            }
                            message.publicMessageLables[i] = contentSegment;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A "chat_area" of true keeps the message in the chat list (isRemoved false, level -1); false
     * or missing marks it removed with level -2.
     */
    public static void parseBottomMsg(PublicMessage message, JSONObject json) {
        if (message != null && json != null) {
            try {
                JSONObject bottomMsgJson = json.optJSONObject("bottom_msg");
                if (bottomMsgJson != null) {
                    TempMessageInfo messageInfo = new TempMessageInfo();
                    messageInfo.duration = bottomMsgJson.optInt("duration");
                    messageInfo.isRemoved = !bottomMsgJson.optBoolean("chat_area");
                    message.tempMessageInfo = messageInfo;
                    message.level = !message.tempMessageInfo.isRemoved ? -1 : -2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The "res_id" value is stored twice, on message.like_id and in the LikeInfo model.
     */
    public static void parseLikeInfo(PublicMessage message, JSONObject json) {
        if (message != null && json != null) {
            JSONObject likeInfoJson = json.optJSONObject("likeInfo");
            if (likeInfoJson != null) {
                int res_id = likeInfoJson.optInt("res_id");
                int icon_id = likeInfoJson.optInt("icon_id");
                message.like_id = res_id;
                LikeInfo likeInfo = new LikeInfo();
                likeInfo.resId = res_id;
                likeInfo.iconId = icon_id;
                message.likeInfo = likeInfo;
            }
        }
    }
}
