/*
 * Routes live-room public messages in both directions. Inbound JSON goes to handleJson, which
 * parses it into PublicMessage objects and passes each one to dispatchByType. That method fans
 * each message out by its numeric type to the room listener, EventBus, DelayedEventPoster, the
 * count and gold stores, or a main-looper Handler that posts after a short delay. Outbound, the
 * send methods stamp the current user, and usually the follow flag, onto the message. They then
 * build a "pub" chat payload for RoomEventSender or call RoomMessages directly. Shared state is
 * the singleton, a weak listener reference, the canReceiveGift flag, a stored PrivilegeModel and
 * one lazily created static Gson.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvozo.gift.delegate.barrage.display.model.BarrageMessage;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.model.IntPair;
import com.cyvozo.gift.floating.adredpacket.domain.RoomAdRedPacketPushEvent;
import com.cyvozo.gift.floating.freestar.GiftFreeStarModel;
import com.cyvozo.gift.livetoast.LiveToastModel;
import com.wellara.conn.extend.message.MessageCallback;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.fmroom.event.FmCodeEvent;
import com.quavatro.cyvozo.business.fmroom.event.FmValueEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageAlert;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageEvent;
import com.quavatro.cyvozo.business.game.ordinary.event.DelayedEventPoster;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenWrapper;
import com.quavatro.cyvozo.business.room.entity.AnchorInviteBubbleEvent;
import com.quavatro.cyvozo.business.room.entity.GoldChangeEvent;
import com.quavatro.cyvozo.business.room.entity.LiveAwardInfoModel;
import com.quavatro.cyvozo.business.room.entity.LiveShareTaskModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopBubbleModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopCancelModel;
import com.quavatro.cyvozo.business.room.entity.PubMsgContent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.event.RoomRedPacketEvent;
import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftCountHolder;
import com.quavatro.cyvozo.business.room.goldcount.LiveGoldCountStore;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeLog;
import com.quavatro.cyvozo.business.room.onlineusernum.OnlineUserNumStore;
import com.quavatro.cyvozo.business.room.parser.LiveMessageEntityParser;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketMessage;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.PositionEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomHotListEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.family.event.FamilyEnterEffectEvent;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.ChannelStartEvent;
import com.quavatro.cyvozo.mechanism.model.ContentItem;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.model.RoomSignalEvent;
import com.quavatro.cyvozo.mechanism.model.ShopBubble;
import com.quavatro.cyvozo.mechanism.model.ShopState;
import com.quavatro.cyvozo.mechanism.model.TimedEvent;
import com.quavatro.cyvozo.mechanism.model.UrlHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveLevelGet;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveLevelShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMessLike;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached only through getInstance, because the constructor is private.
 */
public final class PublicMessageManager {

    /**
     * Created lazily by the synchronized getInstance and never cleared, so the same instance
     * serves every room.
     */
    private static PublicMessageManager instance;

    /**
     * Weak reference to the room listener. The caller must keep its own strong reference, or the
     * listener can be collected and dispatchToRoom will stop delivering without any error.
     */
    private WeakReference<DispatchListener2> roomListenerRef;

    /**
     * Read only by onGiftReceived. When false, messages on the non-"gpub" branch of type 8 are not
     * handed to RoomMessageDispatcher. They can still be shown in the room and posted as
     * PublicMessageEvent.
     */
    public boolean canReceiveGift = true;

    /**
     * Set only through setPrivilegeModel and read only by sendChatMessage. While it is null, chat
     * payloads carry no privilege_info key.
     */
    private PrivilegeModel privilegeModel;

    /**
     * Bound to the main looper, so every postDelayed in dispatchByType runs its EventBus post on
     * the main thread, whichever thread delivered the message.
     */
    Handler mainHandler;

    private PublicMessageManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances and split listener
     * or flag state between them.
     */
    public static synchronized PublicMessageManager getInstance() {
        if (instance == null) {
            instance = new PublicMessageManager();
        }
        return instance;
    }

    /**
     * Receives every message that dispatchToRoom forwards, either from incoming dispatch or from
     * the local echo in send.
     */
    public interface DispatchListener2 {
        void onMessage(PublicMessage publicMessage);
    }

    /**
     * Forwards the message to the listener only when hasListener finds one alive; otherwise it is
     * dropped. Type 8 messages also log which outcome happened. A null message is not rejected
     * here and reaches the listener as null.
     */
    public void dispatchToRoom(PublicMessage publicMsg) {
        if (this.hasListener()) {
            if ((publicMsg != null) && (publicMsg.type == 8)) {
                IKLog.info("PublicMessageManager_GiftMessage_dispatchMsgToRoom", "可以刷新");
            }
            roomListenerRef.get().onMessage(publicMsg);
        } else {
            if ((publicMsg != null) && (publicMsg.type == 8)) {
                IKLog.info("PublicMessageManager_GiftMessage_dispatchMsgToRoom", "不可以刷新");
            }
        }
    }


    /**
     * Shared by privilegeToJson and contentToJson. It is created on first use and reused after
     * that.
     */
    private static Gson gson;

    /**
     * Echoes the message into the room through dispatchToRoom before sending it with
     * RoomMessages.sendPublicChat, so the local copy appears even if the send later fails. Without
     * a current user, nothing is shown or sent. pm must be non-null, because its fields are
     * written before any check.
     */
    public void send(PublicMessage pm) {

        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        if (userModel == null) {
            IKLog.info("PublicMessageManager.send() userModel==null, return");
            return;
        }
        // The sender and the current follow state from RoomManager are written into the caller's
        // object. The listener therefore renders them in the local echo.
        pm.fromUser = userModel;
        pm.fs = RoomManager.ins().hasFollowedHost;
        // 显示出来

        this.dispatchToRoom(pm);

        // 发出去
        RoomMessages.sendPublicChat(pm.content, pm.toUserId, pm.privilege_info, pm.anonymous, pm.anonymous_text);
    }

    /**
     * Builds the chat payload by hand and sends it through RoomEventSender, without a local echo.
     * A JSONException is only printed; any keys already put before it are still sent.
     */
    public void sendWithMsgContent(PublicMessage msg) {


        final UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        if (userModel == null) {
            IKLog.info("PublicMessageManager.send() userModel==null, return");
            return;
        }


        msg.fromUser = userModel;
        msg.fs = RoomManager.ins().hasFollowedHost;

        JSONObject data = new JSONObject();
        JSONObject b;
        try {
            // The "b" block comes from AppUtils2.buildEventJson and is placed first, before the
            // chat fields.
            b = AppUtils2.buildEventJson("", "c.ch");
            data.put("b", b);
            data.put("tp", "pub");
            data.put("c", msg.content);
            data.put("to", msg.toUserId);
            data.put("msg_type", msg.msg_type);

            // The privilege model is turned into a Gson string and parsed back into a JSONObject,
            // so it nests as an object rather than a quoted string. An empty result from
            // privilegeToJson means the key is left out.
            if (msg.privilege_info != null) {
                String pvstr = privilegeToJson(msg.privilege_info);
                if (!StringUtils.isEmpty(pvstr)) {
                    data.put("privilege_info", new JSONObject(pvstr));
                }
            }

            // contentToJson serializes an empty PubMsgContent when msg_content is null. That
            // result is not empty, so msg_content is added unless Gson or the JSONObject parse
            // throws.
            String content = contentToJson(msg.msg_content);

            if (!TextUtils.isEmpty(content)) {
                data.put("msg_content", new JSONObject(content));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomEventSender.send(RoomEventType.PUBLIC_CHAT, data);
    }

    /**
     * Sends the user's own chat line. It stops with a toast when the user is muted or chatting too
     * fast. Unlike send, it neither sets fromUser nor echoes the message locally, and msg_type is
     * fixed at 2.
     */
    public void sendChatMessage(PublicMessage publicMessage) {
        final UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (userModel == null) {
            IKLog.info("PublicMessageManager.send() userModel==null, return");
            return;
        }

        if (RoomManager.ins().isForbidChat) {
            // 被禁言则不显示
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidchat));
            return;
        }

        // The rate limit applies only when isPlayerRoomChat is set. A lastChatTime of -1 means no
        // earlier chat, so the first message always passes.
        if (RoomManager.ins().isPlayerRoomChat) {
            if (-1 != RoomManager.ins().lastChatTime) {
                long time = System.currentTimeMillis();
                // Example with chatFreq 3, giving a 3000 ms window, and lastChatTime 10000: at
                // 12500 the gap is 2500, which is within the window, so the toast shows and
                // nothing is sent. At 13001 the gap is 3001 and the send goes ahead.
                if ((time - RoomManager.ins().lastChatTime) <= RoomManager.ins().chatFreq * 1000) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_chattoofast));
                    return;
                }
            }
            // The timestamp is recorded as soon as the check passes, before the payload is built
            // or sent. The next message is timed from this point.
            RoomManager.ins().lastChatTime = System.currentTimeMillis();
        }

        publicMessage.fs = RoomManager.ins().hasFollowedHost;

        JSONObject data = new JSONObject();
        JSONObject b;
        try {
            b = AppUtils2.buildEventJson("", "c.ch");
            data.put("b", b);
            data.put("tp", "pub");
            data.put("msg_type", 2);

            // msg_id is included only when the caller supplied one. A null would otherwise remove
            // the key from the JSONObject.
            if (publicMessage.msg_id != null) {
                data.put("msg_id", publicMessage.msg_id);
            }

            // The privilege info comes from the manager's stored model, not from the message's own
            // privilege_info as in sendWithMsgContent.
            if (this.privilegeModel != null) {
                String pvstr = privilegeToJson(this.privilegeModel);
                if (!StringUtils.isEmpty(pvstr)) {
                    data.put("privilege_info", new JSONObject(pvstr));
                }
            }

            data.put("c", publicMessage.content);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomEventSender.send(RoomEventType.PUBLIC_CHAT, data);

        TrackLiveMessLike trackLiveMessLike = new TrackLiveMessLike();
        // The like-tracking event is recorded only while a current live exists. It takes its live
        // id and the creator id, turned into a string.
        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel != null) {
            trackLiveMessLike.live_id = liveModel.id;
            trackLiveMessLike.live_uid = "" + liveModel.creator.id;
            RoomTracker.track(trackLiveMessLike);
        }
    }


    /**
     * Serializes a privilege model for the payloads. A null argument is replaced by a new
     * PrivilegeModel, and a Gson failure returns "", which callers treat as "leave the key out".
     */
    private static String privilegeToJson(final PrivilegeModel privilege_info) {
        String privilege = "";
        PrivilegeModel info;
        if (privilege_info == null) {
            info = new PrivilegeModel();
        } else {
            info = privilege_info;
        }
        // The shared Gson is created lazily here without synchronization. contentToJson does the
        // same.
        if (gson == null) {
            gson = new Gson();
        }
        try {
            privilege = gson.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return privilege;
    }

    /**
     * Same rules as privilegeToJson. A null argument becomes an empty PubMsgContent, and any
     * exception yields "".
     */
    private static String contentToJson(final PubMsgContent content) {
        String pubMsgContent = "";
        PubMsgContent msgContent;
        if (content == null) {
            msgContent = new PubMsgContent();
        } else {
            msgContent = content;
        }
        if (gson == null) {
            gson = new Gson();
        }
        try {
            pubMsgContent = gson.toJson(msgContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pubMsgContent;
    }

    /**
     * Stores the model for later sendChatMessage calls. Passing null removes privilege_info from
     * those payloads.
     */
    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
    }

    /**
     * Sets only fromUser, then passes content, target, the anonymity arguments and onComplete to
     * RoomMessages.sendBroadcastGift. There is no local echo and no follow flag. Without a current
     * user it returns silently, and onComplete is never called.
     */
    public void sendWithPrivilegeInfo(PublicMessage pm, String anonymous, int anonymous_text, String anonymous_uid, String reserved, MessageCallback onComplete) {
        final UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        if (userModel == null) {
            return;
        }
        pm.fromUser = userModel;

        RoomMessages.sendBroadcastGift(pm.content, pm.toUserId, anonymous, anonymous_text, anonymous_uid, reserved, onComplete);
    }

    /**
     * Entry point for incoming JSON. A null object is ignored. The parser can yield several
     * messages, which are dispatched in list order, and null entries are skipped.
     */
    public void handleJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // 用于解析多播消息
        for (PublicMessage msg : LiveMessageEntityParser.parser(json).publicMessages) {
            if (msg == null) {
                continue;
            }
            this.dispatchByType(msg);
        }
    }

    /**
     * 按消息类型分发
     *
     * @param pm
     */
    public void dispatchByType(PublicMessage pm) {

        EventBus.getDefault().post(new PublicMessageAlert(pm));
        switch (pm.type) {
            case 3:
            case 72:
                dispatchToRoom(pm);
                // The room listener gets the message at once, while PublicMessageEvent goes
                // through DelayedEventPoster with the flag true instead of a direct EventBus post.
                DelayedEventPoster.getInstance().dispatch(new PublicMessageEvent(pm), true);
                break;

            case 4: // 人数更新消息
                // The online-count store receives an Update action carrying pm.num, and the same
                // number is also posted as an FmValueEvent.
                OnlineUserNumStore.getStore().dispatch2(new Pair2(OnlineUserNumStore.OnlineUserNumAction.Update, pm.num));
                EventBus.getDefault().post(new FmValueEvent(pm.num));
                break;
            // 礼物消息
            case 8:
                IKLog.info("PublicMessageManager_GiftMessage", "接收到礼物消息 json= " + JsonUtils.toJson(pm));
                // A "gpub" sub-type is only shown in the room and skips onGiftReceived. Any other
                // sub-type, including null or empty, is shown only when show_chat is 1 and always
                // goes through onGiftReceived. For example, with sub_tp null and show_chat 0,
                // nothing is shown but the dispatcher still gets the message. Both paths then post
                // PublicMessageEvent.
                if ((pm.sub_tp != null) && (!pm.sub_tp.isEmpty()) && (pm.sub_tp.equals("gpub"))) {
                    dispatchToRoom(pm);
                } else {
                    if (pm.show_chat == 1) {
                        dispatchToRoom(pm);
                    }
                    this.onGiftReceived(pm);
                }
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;

            case 9:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                // Only a message the parser built as a RedPacketMessage is queued. A plain
                // PublicMessage of this type is shown and posted, but not queued.
                if (pm instanceof RedPacketMessage) {
                    RedPacketMessage redPacketMessage = (RedPacketMessage) pm;
                    RedPacketQueue.getInstance().enqueue(redPacketMessage);
                }
                break;

            case 10:
                this.postMessage(pm);
                break;
            case 11:
                this.postBarrage(pm);
                DelayedEventPoster.getInstance().dispatch(new PublicMessageEvent(pm), true);
                break;
            case 12:
                // Subscribers can receive this type three ways: as the raw message, as the chatter
                // PublicMessageEvent wrapper, and as an IntPair of type and uid.
                EventBus.getDefault().post(pm);
                EventBus.getDefault().post(new com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageEvent(pm));
                EventBus.getDefault().post(new IntPair(pm.type, pm.uid));
                break;
            case 13:
                this.postEnterEffect(pm);
                break;
            case 14:
                this.updateGoldCount(pm);
                break;
            case 15:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 16:
                this.dispatchToRoom(pm);
                break;
            case 17:
                postGiftBroadcast(pm);
                break;
            case 19:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 20:
                postRoomTips(pm);
                break;
            case 21:
                postLiveToast(pm);
                break;
            case 22:
                postGiftPackage(pm);
                break;
            case 25:
                this.dispatchToRoom(pm);
                DelayedEventPoster.getInstance().dispatch(new PublicMessageEvent(pm), true);
                break;
            case 26:
            case 27:
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 28:
                postFreeStar(pm);
                break;
            case 29:
                postAdRedPacketType1(pm);
                break;
            case 30:
                postAdRedPacketType3(pm);
                break;
            case 31:
                postAdRedPacketType2(pm);
                break;
            case 32:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 33:
                this.dispatchToRoom(pm);
                DelayedEventPoster.getInstance().dispatch(new PublicMessageEvent(pm), true);
                break;
            case 34:
                NoticeLog.logText(PublicMessageManager.class.getSimpleName(), "TYPE_LIVE_NOTICE");
                postLiveNotice(pm);
                break;
            case 35:
                // Cases that post one field of pm rely on the parser having filled that field for
                // this type. No null check is made here, unlike in the post helper methods further
                // down.
                EventBus.getDefault().post(pm.gameTeamAlert);
                break;
            case 36:
                EventBus.getDefault().post(pm.gameTeamTip);
                break;
            case 37:
                EventBus.getDefault().post(pm.gameTeamUpdate);
                break;
            case 38:
                EventBus.getDefault().post(pm.gameTeamAck);
                break;
            case 39:
                EventBus.getDefault().post(pm.gameTeamComment);
                break;
            case 40:
                EventBus.getDefault().post(new RoomSignalEvent());
                break;
            case 41:
                try {
                    // A used_for of -1 reads countdown, tip, range and stay from the content JSON.
                    // Any other value reads countdown and tip, and tags the item with channelId
                    // and a flag that is true only for used_for 1. Missing keys fall back to 0 or
                    // "". For example, {"countdown":10,"tip":"x"} with used_for 2 posts
                    // ContentItem(channelId, 10, "x", false).
                    if (pm.used_for == -1) {
                        JSONObject jsonObject = new JSONObject(pm.content);
                        int countdown = jsonObject.optInt("countdown");
                        String tip = jsonObject.optString("tip");
                        int range = jsonObject.optInt("range");
                        int stay = jsonObject.optInt("stay");
                        ContentItem contentItem = new ContentItem(countdown, range, tip, stay);
                        EventBus.getDefault().post(contentItem);
                    } else {
                        JSONObject jsonObject = new JSONObject(pm.content);
                        int countdown = jsonObject.optInt("countdown");
                        String tip = jsonObject.optString("tip");
                        if (pm.used_for == 1) {
                            ContentItem contentItem = new ContentItem(pm.channelId, countdown, tip, true);
                            EventBus.getDefault().post(contentItem);
                        } else {
                            ContentItem contentItem = new ContentItem(pm.channelId, countdown, tip, false);
                            EventBus.getDefault().post(contentItem);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 44:
                try {
                    JSONObject jsonObject = new JSONObject(pm.content);
                    // A missing start_at becomes 0, and a missing tip or channel_name becomes "".
                    // The event is still posted with those defaults.
                    long startAt = jsonObject.optLong("start_at");
                    String tip = jsonObject.optString("tip");
                    String channelName = jsonObject.optString("channel_name");
                    ChannelStartEvent startEvent = new ChannelStartEvent(pm.channelId, startAt, tip, channelName);
                    EventBus.getDefault().post(startEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 45:
                try {
                    JSONObject jsonObject = new JSONObject(pm.content);
                    // The value read here is show_time, in spite of the variable's name, and it
                    // defaults to 0 when absent.
                    long tip = jsonObject.optLong("show_time");
                    TimedEvent timedEvent = new TimedEvent(pm.channelId, tip);
                    EventBus.getDefault().post(timedEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 46:
                EventBus.getDefault().post(pm.mGiftPlayLagModel);
                break;
            case 47:
                EventBus.getDefault().post(pm.mRoomCommonRedPacketModel);
                break;
            case 48:
                EventBus.getDefault().post(new CloseAndOpenWrapper(pm.closeAndOpenEntity));
                break;
            case 49:
                EventBus.getDefault().post(pm.mTocRedPacketModelList);
                break;
            case 50:
                EventBus.getDefault().post(pm.guardStarEntity);
                break;
            case 51:
                EventBus.getDefault().post(pm.updatePrivilegeInfo);
                break;
            case 53:
            case 54:
                EventBus.getDefault().post(pm.roomGiftWallUpdate);
                break;
            case 55:
                EventBus.getDefault().post(pm.roomGiftWallDataRefresh);
                break;
            case 56:
                EventBus.getDefault().post(pm.roomGiftWallH5Banner);
                break;
            case 58:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 59:
                EventBus.getDefault().post(pm.billBoardEntity);
                break;
            case 60:
                EventBus.getDefault().post(pm.expModel);
                break;
            case 61:
                EventBus.getDefault().post(pm.roomHintTipModel);
                break;
            case 63:
                EventBus.getDefault().post(new UrlHolder(pm.live_pay_h5_url));
                break;
            case 64:
                EventBus.getDefault().post(pm.roomUserLevelUpdate);
                break;
            case 65:
                postShareTask(pm);
                break;
            case 67:
                EventBus.getDefault().post(new RoomHotListEvent(pm.appearance, pm.tabkey, pm.grade));
                break;
            case 68:
                // The level-get tracking fires for every message of this type. The award is shown
                // only when award_info exists, a current user exists and the user's level falls in
                // range.
                RoomTracker.track(new TrackLiveLevelGet());
                if (pm.award_info != null) {
                    LiveAwardInfoModel awardInfoModel = pm.award_info;
                    Optional.ofNullable(ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser())
                            .ifPresent(currUserInfo -> dispatchAwardIfInRange(awardInfoModel, pm, currUserInfo));
                }
                break;
            case 69:
                LiveShopCancelModel cancelModel = null;
                // The cancel model is read from the accessory bundle under
                // "shopping_cancel_recommend". Without a bundle it stays null, but the ShopState
                // is posted anyway.
                if (pm.accessoryBundle != null) {
                    cancelModel = pm.accessoryBundle.getParcelable("shopping_cancel_recommend");
                }
                EventBus.getDefault().post(new ShopState(pm.liveShopModel, cancelModel));
                break;
            case 70:
                EventBus.getDefault().post(pm.roomWheelModel);
                break;
            case 71:
                EventBus.getDefault().post(pm.liveGlobalPopular);
                break;
            case 73:
                EventBus.getDefault().post(pm.livePlayFrame);
                break;
            case 74:
                EventBus.getDefault().post(pm.livePlayFrameAnim);
                break;
            case 75:
                EventBus.getDefault().post(pm.livePlayPasteCard);
                break;
            case 76:
            case 91:
            case 92:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 78:
                PositionEvent positionEvent = new PositionEvent(pm.activityNum);
                EventBus.getDefault().post(positionEvent);
                break;
            case 79:
                EventBus.getDefault().post(pm.plugTimerCounterEvent);
                break;
            case 80:
                this.dispatchToRoom(pm);
                break;
            case 81:
                // The roll-message collection is posted 800 ms later on the main thread, and only
                // when it is non-null and has at least one event. Otherwise nothing is posted.
                if (null != pm.roomRollMsgCollectionEvent && !CollectionUtils.isEmpty(pm.roomRollMsgCollectionEvent.events)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(pm.roomRollMsgCollectionEvent);
                        }
                    }, 800L);
                }
                break;
            case 82:
                EventBus.getDefault().post(pm.roomAPartRollMessageEvent);
                break;
            case 83:
                EventBus.getDefault().post(pm.nobleGoldChangeEvent);
                break;
            case 84:
                // These delayed cases queue a lambda on the main looper for 500 ms. The pm field
                // is read when the lambda runs, not when it is queued.
                mainHandler.postDelayed(() -> postBackgroundEffect(pm), 500L);
                break;
            case 85:
                EventBus.getDefault().post(pm.nobleOneChangeEvent);
                break;
            case 86:
                mainHandler.postDelayed(() -> postHourRanking(pm), 500L);
                break;
            case 87:
                mainHandler.postDelayed(() -> postRealTimeRanking(pm), 500L);
                break;
            case 88:
                EventBus.getDefault().post(new FmCodeEvent(pm.fannu));
                break;
            case 89:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 90:
                EventBus.getDefault().post(new FreeGiftCountHolder(pm.freeGiftPushModel));
                break;
            case 93:
                EventBus.getDefault().post(pm.roomGuidPhoneBindingEvent);
                break;
            case 94:
                mainHandler.postDelayed(() -> postGeneralRank(pm), 500L);
                break;
            case 95:
                EventBus.getDefault().post(pm.groupChatRoomEntrEntity);
                break;
            case 96:
                mainHandler.postDelayed(() -> postRecTime(pm), 500L);
                break;
            case 97:
                mainHandler.postDelayed(() -> postGiftWallReceiver(pm), 500L);
                break;
            case 98:
                mainHandler.postDelayed(() -> postRelationChange(pm), 500L);
                break;
            case 99:
                LiveShopBubbleModel liveShopBubbleModel = null;
                if (pm.accessoryBundle != null) {
                    // The bubble model is read from the accessory bundle under "shopping_bubble".
                    // A ShopBubble is posted even when the model is null.
                    liveShopBubbleModel = pm.accessoryBundle.getParcelable("shopping_bubble");
                }
                EventBus.getDefault().post(new ShopBubble(liveShopBubbleModel));
                break;
            case 100:
                this.dispatchToRoom(pm);
                EventBus.getDefault().post(new PublicMessageEvent(pm));
                break;
            case 101:
                mainHandler.postDelayed(() -> postSwitchStream(pm), 500L);
                break;
            case 102:
                EventBus.getDefault().post(new AnchorInviteBubbleEvent(pm.mAnchorInviteBubbleEntity));
                break;
            case 103:
                EventBus.getDefault().post(new RoomRedPacketEvent(pm.redPacket));
                break;
            case 104:
                EventBus.getDefault().post(new FamilyEnterEffectEvent(pm.familyEnterEffect));
                break;
            // Unhandled types end here, with only the PublicMessageAlert posted at the top.
            default:
                break;
        }
    }

    /**
     * Both bounds are inclusive. With lowgrade 10 and highgrade 20, a user at level 20 sees the
     * award and is tracked, while a user at level 21 gets nothing.
     */
    private void dispatchAwardIfInRange(LiveAwardInfoModel awardInfoModel, PublicMessage pm, UserModel currUserInfo) {
        // 当前用户等级在活动等级区间内
        if (currUserInfo.level >= awardInfoModel.lowgrade && currUserInfo.level <= awardInfoModel.highgrade) {
            RoomTracker.track(new TrackLiveLevelShow());
            dispatchToRoom(pm);
            DelayedEventPoster.getInstance().dispatch(new PublicMessageEvent(pm), true);
        }
    }

    /**
     * 背景动效
     */
    private static void postBackgroundEffect(PublicMessage message) {
        EventBus.getDefault().post(message.liveBackgroundEffectEvent);
    }

    private static void postHourRanking(PublicMessage message) {
        EventBus.getDefault().post(message.roomHourTimeRankingEvent);
    }

    /**
     * 房间实时贡献榜
     */
    private static void postRealTimeRanking(PublicMessage message) {
        EventBus.getDefault().post(message.roomRealTimeRankingEvent);
    }

    private static void postGeneralRank(PublicMessage message) {
        EventBus.getDefault().post(message.generialRankEvent);
    }

    /**
     * 切流标志
     */
    private static void postSwitchStream(PublicMessage message) {
        EventBus.getDefault().post(message.switchStreamEvent);
    }

    private static void postRelationChange(PublicMessage message) {
        EventBus.getDefault().post(message.relationChangeEvent);
    }

    private static void postRecTime(PublicMessage message) {
        EventBus.getDefault().post(message.recTimeEvent);
    }

    private static void postGiftWallReceiver(PublicMessage message) {
        EventBus.getDefault().post(message.giftWallReceiverEvent);
    }

    /**
     * Copies content, giftId and giftCount into a new GiftFreeStarModel and posts that model
     * rather than the message.
     */
    private void postFreeStar(PublicMessage msg) {

        if (msg == null) {
            return;
        }

        GiftFreeStarModel model = new GiftFreeStarModel();
        model.content = msg.content;
        model.freeGiftId = msg.giftId;
        model.giftCount = msg.giftCount;
        EventBus.getDefault().post(model);
    }

    /**
     * Posts the raw message only when its content is non-empty. Null or empty content drops it
     * without a trace.
     */
    private void postMessage(final PublicMessage pm) {
        if ((pm == null) || (TextUtils.isEmpty(pm.content))) {
            return;
        }
        EventBus.getDefault().post(pm);
    }

    /**
     * Its only caller passes type 8 messages, so the log line records the flag on every gift that
     * reaches it. When the flag is false, the dispatcher is skipped.
     */
    private void onGiftReceived(PublicMessage pubMsg) {

        if ((pubMsg != null) && (pubMsg.type == 8)) {
            IKLog.info("PublicMessageManager_GiftMessage_onGiftReceived",
                    "canReceiveGift = " + canReceiveGift);
        }
        if (!canReceiveGift) {
            return;

        }
        RoomMessageDispatcher.getInstance().dispatch(pubMsg);
    }

    /**
     * Posts only the embedded tips model, and nothing when either the message or the model is
     * null.
     */
    private void postRoomTips(PublicMessage pm) {
        if ((pm == null) || (pm.roomTipsModel == null)) {
            return;
        }
        EventBus.getDefault().post(pm.roomTipsModel);
    }

    /**
     * A null content is dropped, but an empty string is still posted as a toast model.
     */
    private void postLiveToast(PublicMessage pm) {
        if ((pm == null) || (pm.content == null)) {
            return;
        }

        LiveToastModel model = new LiveToastModel();
        model.liveToastStr = pm.content;
        EventBus.getDefault().post(model);
    }

    /**
     * There is no null check on pm itself, only on fromUser. The barrage uses the rank-verified
     * picture from AppUtils2 for the sender, and the push model is attached afterwards through
     * withPushModel.
     */
    private void postBarrage(PublicMessage pm) {
        UserModel user = pm.fromUser;
        if (user == null) {
            return;
        }

        BarrageMessage barrageMessage = new BarrageMessage(pm.liveId, pm.type, user, pm.content, pm.toUserId,
                AppUtils2.getRankVerifiedPic(user), pm.liangUrl, pm.rankUrl);

        barrageMessage.withPushModel(pm.mBarragePushModel);

        EventBus.getDefault().post(barrageMessage);
    }

    /**
     * Needs a sender with a non-empty nick. The GiftDisplayInfo is posted from the callback that
     * AppUtils2.loadUserLevelBitmap invokes with the loaded icon.
     */
    private void postEnterEffect(PublicMessage pm) {
        if (pm == null) {
            return;
        }

        final UserModel user = pm.fromUser;
        if ((user == null) || (TextUtils.isEmpty(user.nick))) {
            return;
        }

        AppUtils2.loadUserLevelBitmap(pm, true, (loadLevel, icon) -> postGiftAnimation(pm, user, loadLevel, icon));
    }

    /**
     * Packs the message's animation, resource, label and nobility fields together with the loaded
     * icon into one GiftDisplayInfo.
     */
    private static void postGiftAnimation(PublicMessage pm, UserModel user, int loadLevel, Bitmap icon) {
        EventBus.getDefault().post(new GiftDisplayInfo(pm.liveId, pm.enterRoomResModels, pm.type, user, pm.eid, icon,
                pm.content, pm.commonResId, pm.animationResId, pm.ct_animation_type, pm.labelEntityArrayList,
                pm.svgaCommonResId, pm.svgaAnimationResId, pm.isSvgaResource, pm.fullAnimationResId,pm.nobility_code,pm.totoal_vip,pm.nobility_dynamic));
    }

    /**
     * RoomManager.goldCount is written before the store dispatch and GoldChangeEvent. A subscriber
     * that reads RoomManager while handling the event therefore sees the new value.
     */
    private void updateGoldCount(PublicMessage pm) {
        if (pm == null) {
            return;
        }
        RoomManager.ins().goldCount = pm.iu;

        LiveGoldCountStore.getStore().dispatch2(new Pair2(LiveGoldCountStore.LiveGoldCountAction.Update, pm.iu));
        EventBus.getDefault().post(new GoldChangeEvent());
    }

    /**
     * Builds a NoticeItem with 1 as its first argument, plus the title and content, and then
     * attaches gift_room_broadcast. postLiveNotice passes 2 instead.
     */
    private void postGiftBroadcast(PublicMessage pm) {
        if ((pm == null) || (pm.content == null)) {
            return;
        }

        NoticeItem giftBroadItem = new NoticeItem(1, pm.title, pm.content);
        giftBroadItem.notice = pm.gift_room_broadcast;
        EventBus.getDefault().post(giftBroadItem);
    }

    /**
     * Skips silently when roomLiveNotice is null. The earlier log line in dispatchByType is still
     * written in that case.
     */
    private void postLiveNotice(PublicMessage pm) {
        if ((pm == null) || (pm.roomLiveNotice == null)) {
            return;
        }
        NoticeLog.logText(PublicMessageManager.class.getSimpleName(), "onLiveNotice LiveNoticeEvent");
        NoticeItem noticeItem = new NoticeItem(2, pm.roomLiveNotice);
        EventBus.getDefault().post(noticeItem);
    }

    private void postGiftPackage(PublicMessage pm) {
        if ((pm == null) || (pm.roomGiftPackageModel == null)) {
            return;
        }
        EventBus.getDefault().post(pm.roomGiftPackageModel);
    }

    /**
     * The three ad red-packet helpers differ only in the integer passed to
     * RoomAdRedPacketPushEvent: case 29 passes 1, case 31 passes 2 and case 30 passes 3.
     */
    private void postAdRedPacketType1(PublicMessage pm) {
        if ((pm == null) || (pm.roomAdRedPacketPushModel == null)) {
            return;
        }
        EventBus.getDefault().post(new RoomAdRedPacketPushEvent(1, pm.roomAdRedPacketPushModel));
    }

    private void postAdRedPacketType3(PublicMessage pm) {
        if ((pm == null) || (pm.roomAdRedPacketPushModel == null)) {
            return;
        }
        EventBus.getDefault().post(new RoomAdRedPacketPushEvent(3, pm.roomAdRedPacketPushModel));
    }

    private void postAdRedPacketType2(PublicMessage pm) {
        if ((pm == null) || (pm.roomAdRedPacketPushModel == null)) {
            return;
        }
        EventBus.getDefault().post(new RoomAdRedPacketPushEvent(2, pm.roomAdRedPacketPushModel));
    }

    /**
     * Posts the embedded share-task model itself, and nothing when the message or the model is
     * null.
     */
    private void postShareTask(PublicMessage pm) {
        if ((pm == null) || (pm.liveShareTaskModel == null)) {
            return;
        }
        LiveShareTaskModel model = pm.liveShareTaskModel;
        EventBus.getDefault().post(model);
    }

    /**
     * Replaces any earlier listener. Passing null wraps null, so hasListener reports false and
     * room dispatch stops.
     */
    public void setListener(DispatchListener2 dl) {
        this.roomListenerRef = new WeakReference<DispatchListener2>(dl);
    }

    /**
     * True only when a listener was set and has not been collected. dispatchToRoom checks this
     * before calling get again.
     */
    private boolean hasListener() {
        return this.roomListenerRef != null && this.roomListenerRef.get() != null;
    }
}
