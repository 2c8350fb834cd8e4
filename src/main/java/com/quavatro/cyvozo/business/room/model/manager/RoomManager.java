/*
 * Holds the state of the live room the user is in and turns the room socket's commands into that
 * state, toasts and events. onMessage routes each command string to a private handler. Handlers
 * update fields such as isForbidChat or heartColor, post EventBus events or MessageDispatcher
 * messages, and build dialogs on the main looper. Each gift send records the gift id and quantity
 * in lastGiftModel, so a later failing gift reply with the same id can open the charge page with
 * that amount. clearRunData resets the per-room fields when a room is left, and the class also
 * holds one shared FlutterNativeView and two Flutter event sinks.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.giftwall.GiftItem;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.RiskInfo;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftSendErrorEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.factory.giftwall.event.ShowFirstChargeEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.support.ActivityTracker;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.game.live.event.NameEvent;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.admin.event.AdminRoleChangedEvent;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.entity.RoomBarrageRelateEntity;
import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftConfigHolder;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftRequestData;
import com.quavatro.cyvozo.business.room.link.domain.callback.JsonCallback;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.parser.RoomMessageParser;
import com.quavatro.cyvozo.business.room.roomhavefun.RoomHaveFunMessageListener;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.ManagerHelperMessage;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.verification.View.VerificationDialog;
import com.quavatro.cyvozo.verification.core.Verifications;

import de.greenrobot.event.EventBus;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One instance, created lazily through InstanceHolder, is shared by every caller of ins(). Other
 * code reads and writes most fields directly. Only joinRoom and clearRunData are synchronized on
 * the instance, so those two cannot interleave their writes.
 */
public final class RoomManager extends RoomEventObserver implements ProguardKeep {

    private static final String TAG = "RoomManager";

    public String groupChatRoomName;

    /**
     * Set through setCurrentLive and nulled by clearRunData. isKtvRoom reads it, and so do the
     * charge prompts, which use it to choose between the "mlive" and "live" entry values.
     */
    public LiveModel currentLive = null;
    /**
     * Host of the current room. followAnchor, isCreator and getCurrentCreatorId treat null as "no
     * host" and give failure, false and 0 respectively.
     */
    public UserModel creator = null;
    public String roomId = null;
    public AccoModel currentAcco = null;
    public String publish_addr = null;
    public boolean detect_fast_server = false;

    /**
     * Refreshed from UserInfoService on every join reply, even one whose payload is null.
     * clearRunData leaves it in place.
     */
    public UserModel currentUser = null;

    /**
     * Parsed from the "cl" array of each join reply. clearRunData does not reset it, so it keeps
     * the last room's value until the next join.
     */
    public HeartColor heartColor = null;

    // 本直播间信息是否获取过
    public boolean roominfoGetted = false;

    // 是否在房间里
    public boolean isInRoom = false;
    /**
     * Only set together with isInRoom, by setInFmRoom, and leaveFmRoom clears both. Being in an FM
     * room therefore always also counts as being in a room.
     */
    private boolean isInFmRoom = false;

    // 是否在聊天室
    public boolean isInChatRoom = false;

    // 当前直播信息是否获取过
    public boolean isLiveInfoGotten = false;

    // 服务器host
    public String roomHost = "";

    /**
     * Uses -1 as its unset value, which clearRunData restores.
     */
    public long connectStartTime = -1;

    // 发言频率
    public int chatFreq = 0;
    // 点赞频率
    public boolean isForbidLike = false;
    public int likeFreq = 0;
    // 礼物频率
    public boolean isForbidGift = false;
    public int giftFreq = 0;
    // 弹幕频率
    public boolean isForbidBarrage = false;
    //新礼物特效 过滤列表
    public Vector<Integer> banGiftEffectList = new Vector<Integer>();
    // 上一次发言、点赞的时间
    public long lastChatTime = -1, lastLikeTime = -1;
    // 当前是否被禁言
    public boolean isForbidChat = false;
    public boolean isPauseChat = false;
    public boolean isStarted = false;
    public int receivedGoldCount = 0;
    public static final int FORBID_CHAT = 1;
    // 直播内金币数
    public int goldCount = 0;
    public boolean isPlayerRoomChat = false;
    // 是否语音通话中
    public boolean isPhoning = false;
    // sio当前是否连接中
    public boolean isSioConnected = false;
    //本次观看是否关注过
    public boolean hasFollowedHost = false;
    public boolean hasCollectdHost = false;
    /**
     * Raised by joinRoom when the join reply carries err -3. The next forceOut consumes it: it
     * lowers the flag and returns without posting any kick message, so exactly one force-out after
     * that join reply passes silently.
     */
    private boolean sessionExpire = false;
    /**
     * Host for the charge dialogs and charge pages opened from gift and barrage replies.
     * clearRunData nulls it, and handleGift skips its charge redirect while it is null.
     */
    public Activity roomActivity;
    public String from = "REMENABC";
    public int preLiveStayTime;
    public int prevLiveUid;
    public int preLiveCardPos;
    /** The recommend feed's load-more threshold and its last page, as its last answer gave them. */
    public int mLoadMoreLimit;
    public int mTotalPageNum;
    /**
     * Both timestamps start at -1, but clearRunData sets them to 0. getLiveOpenTime and
     * getSpendTime subtract them, so their results only hold once setEnterTime, and for the first
     * one also setEnterSucessTime, have been called for the current room.
     */
    private long enterTime = -1;
    private long enterSucessTime = -1;

    /**
     * 私信操作相关
     */
    public RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener;

    public boolean enterRoomDemote = false;
    public boolean giftDemote = false;
    /**
     * One object, reused and never replaced. setLastSendGiftInfo overwrites its id and gold.
     * handleGift compares that id with a failing reply's "id" to decide whether the charge page
     * gets an amount.
     */
    private GiftModel lastGiftModel = new GiftModel();
    /**
     * Entries of a "|"-separated preference string. The constructor loads the stored value, or a
     * built-in default with two entries. setHostUrl replaces both the array and the stored value.
     */
    private static String[] hostUrl;
    public static final String HOST_URL = "host_url";

    /**
     * Set by setAppEventShik and dropped, without any notification, by releaseFlutterNativeView.
     */
    private EventChannel.EventSink mAppEventSink;

    /**
     * volatile because the delayed Rx callback in createDefaultFlutterNativeView assigns it on the
     * main thread while other callers may read it. Whoever replaces or releases the view destroys
     * the previous one first, except createDefaultFlutterNativeView, which only creates a view
     * when the slot is empty.
     */
    private volatile FlutterNativeView mFlutterNativeView;

    /**
     * If set when releaseFlutterNativeView runs, it receives a map whose "action" is "dispose"
     * before it is dropped.
     */
    private EventChannel.EventSink portraitEventSink;

    /**
     * Runs once, on the first call to ins(). The separator is escaped because String.split takes a
     * regular expression: "a|b" yields two entries, and a value with no "|" yields one entry.
     */
    private RoomManager() {

        hostUrl = PreferenceManager.getInstance().getString(HOST_URL,
                "203.0.113.1:8081|203.0.113.2:8083").split("\\|");
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("RoomManager:hostUrl: %s", Arrays.toString(hostUrl));
        }
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so runs the private constructor, only
     * when ins() first touches INSTANCE. Class initialisation guarantees this happens once even
     * with concurrent callers.
     */
    private static class InstanceHolder {
        private static final RoomManager INSTANCE = new RoomManager();
    }

    public static RoomManager ins() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Static list, so it is shared by every caller and outlives clearRunData. leaveGlobalRoom
     * notifies its entries in insertion order.
     */
    private static ArrayList<LeaveRoomListener> mLeaveRoomListeners = new ArrayList<>();

    /**
     * When this flag is false, the next clearRunData call skips the whole reset and sets the flag
     * back to true, so the call after that clears normally.
     */
    private boolean mCanClearRunData = true;

    /**
     * Records the gift before sending it, so that a failing reply handled in handleGift can match
     * its id. sendFreeStarGift and continueGiftEnd send without recording.
     */
    public void sendGift(GiftSendParams gsp) {
        setLastSendGiftInfo(gsp);
        RoomMessages.sendGift(gsp);
    }

    /**
     * Same record-then-send order; type is passed on to RoomMessages.sendGiftWithBuzId.
     */
    public void sendGift(GiftSendParams gsp, int type) {
        setLastSendGiftInfo(gsp);
        RoomMessages.sendGiftWithBuzId(gsp, type);
    }

    /**
     * Same record-then-send order; type and giftCount are passed on unchanged.
     */
    public void sendHomieGift(GiftSendParams gsp, int type, int giftCount) {
        setLastSendGiftInfo(gsp);
        RoomMessages.sendGiftWithBuzIdAndType(gsp, type, giftCount);
    }

    /**
     * Leaves lastGiftModel alone, so a charge prompt that follows still refers to the last gift
     * sent through a recording method.
     */
    public void continueGiftEnd(ReqContinueGiftEndParam params) {
        RoomMessages.sendContinueGift(params);
    }

    /**
     * 送免费礼物
     */
    public void sendFreeStarGift(int starGiftId, int change_num) {
        RoomMessages.sendFreeGifts(starGiftId, change_num);
    }

    /**
     * Behaves exactly like the one-argument sendGift: record, then RoomMessages.sendGift.
     */
    public void sendGameGift(GiftSendParams gsp) {
        setLastSendGiftInfo(gsp);
        RoomMessages.sendGift(gsp);
    }

    /**
     * The quantity goes into the gold field, and handleGift later hands that value to
     * ChargeRouter.gotoChargeCardByGift. Example: sending gift 12 with quantity 3 leaves id 12 and
     * gold 3.
     */
    private void setLastSendGiftInfo(GiftSendParams gsp) {
        lastGiftModel.id = gsp.giftId;
        lastGiftModel.gold = gsp.quantity;

    }

    /**
     * Replaced on each join reply whose "barrage_relate" parses to a non-null entity; otherwise
     * the earlier value stays. clearRunData does not reset it.
     */
    private RoomBarrageRelateEntity mBarrageRelateEntity;//弹幕相关信息

    public void setRoomBarrageRelateEntity(RoomBarrageRelateEntity d) {
        mBarrageRelateEntity = d;
    }

    public RoomBarrageRelateEntity getBarrageRelateEntity() {
        return mBarrageRelateEntity;
    }

    /**
     * Picks recipients in priority order. If the club list is non-empty, it returns every club
     * receiver's uid. Otherwise it returns the single rcv if positive, else the live creator's id.
     * With none of these it returns an empty list. Example: empty rcv_info, rcv 0 and creator id 7
     * give [7].
     */
    public ArrayList<Long> getBagGiftSender(ReqContinueGiftEndParam params, LiveModel info) {

        ArrayList<Long> uids = new ArrayList<Long>();
        if (params.clubSendGiftParams != null && !CollectionUtils.isEmpty(params.clubSendGiftParams.rcv_info)) {
            for (ClubSendGiftUserParams user : params.clubSendGiftParams.rcv_info) {
                uids.add((long) user.uid);
            }
        } else if (params.params != null && params.params.rcv > 0) {
            uids.add((long) params.params.rcv);
        } else if (info != null && info.creator != null) {
            uids.add((long) info.creator.id);
        }
        return uids;
    }

    /**
     * Fails at once when there is no creator or the login uid is 0. Otherwise it follows through
     * UserInfoService and reports success only when the status callback says followed. A status of
     * not-followed therefore reports neither success nor failure, and only onFail reaches
     * followFail.
     */
    public void followAnchor(final FollowCallback follow) {
        if (creator == null) {
            follow.followFail();
            return;
        }

        if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == 0) {
            follow.followFail();
            return;
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        // The listener's callbacks drive the FollowCallback; the Observable returned by follow is
        // subscribed with a DefaultSubscriber that receives its errors.
        userInfoService.follow(creator, new FollowStatusListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFollowStatus(boolean isFollow) {
                if (isFollow) {
                    follow.followSuccess();
                }
                IKLog.verbose("----是否失败");
            }

            @Override
            public void onFail() {
                follow.followFail();
            }

            @Override
            public void onFollowNum(int i) {

            }
        }).subscribe(new DefaultSubscriber("unfollowUser error"));

    }

    /**
     * Dispatches on the exact command string, and an unknown command is ignored. "c.jr" and
     * "c.sjr" are both handled as a join reply, and "s.m" and "s.pb" both go to
     * PublicMessageManager. The payload is logged only in debug builds.
     */
    @Override
    public void onMessage(String cmd, final JSONObject json) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("onMessage", "Thread=" + Thread.currentThread().getName() + " json:" + JsonUtils.toJson(json));
        }
        if ("c.jr".equals(cmd) || "c.sjr".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("进入房间");
            }
            if (json != null) {
                // The barrage settings are stored before joinRoom runs, so they are in place by
                // the time joinRoom posts its result messages.
                RoomBarrageRelateEntity entity = (RoomBarrageRelateEntity) JsonUtils.fromJson(json.optString("barrage_relate"),
                        (Type) RoomBarrageRelateEntity.class);
                if (entity != null) {
                    setRoomBarrageRelateEntity(entity);
                }
            }

            joinRoom(json);
            IKLog.info(json == null ? "进房消息" : json.toString());
        } else if ("s.m".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:服务端推消息过来:json:%s", json);
            }
            PublicMessageManager.getInstance().handleJson(json);
        } else if ("s.pb".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:服务端发起的一些事件:json:%s", json);
            }
            PublicMessageManager.getInstance().handleJson(json);
        } else if ("s.cf".equals(cmd)) {// 禁言
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("onMessage", "禁言:json:%s" + JsonUtils.toJson(json));
            }
            // A payload with "t" only shows its "nc" text and leaves isForbidChat unchanged.
            // Without "t", the flag is set.
            if (json.has("t")) {
                handleNewChatForbid(json);
            } else {
                isForbidChat = true;
            }
        } else if ("s.ucf".equals(cmd)) {// 取消禁言
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessge:取消禁言：json:%s", json);
            }
            // Clears the flag whatever the payload holds, including null.
            isForbidChat = false;
        } else if ("s.au".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:权限通知:json:%s", json);
            }
            // The older permission notice updates AdminManager; the "s.nau" branch below updates
            // ForbidChatState instead.
            handleServerForbidCompetence(json);
        } else if ("s.nau".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("onMessage", "新版权限通知:json" + JsonUtils.toJson(json));
            }
            handleNewAu(json);
        } else if ("c.lku".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:踢人回馈:json:: %s", json);
            }
            showKickPersonBackToast(json);
        } else if ("c.cf".equals(cmd)) {// 禁言他人成功
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:禁言他人成功:json:%s", json);
            }
            // 禁言成功弹出提示
            ToastUtils.show(AppContext.getString(R.string.room_roomuser_forbidchat_success));
        } else if ("c.g".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:礼物:json:%s", json);
            }
            handleGift(json);
        } else if ("c.fg".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:免费星光礼物:json:%s", json);
            }
            handleFreeGiftGift(json);
        } else if ("s.d".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:被强制提出房间:json:%s", json);
            }

            forceOut(json);
        } else if ("s.dr".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onMessage:私密直播被踢出房间:json:%s", json);
            }
            secretForceOut(json);
        } else if ("c.br".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("弹幕余额不足");
            }
            handleBarrage(json);
        } else if ("c.dr".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.warn("私密直播踢人");
            }
            handleReduceUser(json);
        } else if ("c.nr".equals(cmd)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("私密直播邀请");
            }
            handleInviteUser(json);
        } else if ("s.ntm".equals(cmd)) {//管理员助手
            handleMgrHelper(json);
        } else if ("s.fg_num_change".equals(cmd)) {//礼物数量发生变化
            handleFreeGiftNumChange(json);
        }
    }

    /**
     * Copies "reason" into uid and "reason_desc" into receiveType of a fresh FreeGiftRequestData
     * and posts it wrapped in FreeGiftConfigHolder. Missing fields become 0 and "" through optInt
     * and optString.
     */
    private void handleFreeGiftNumChange(JSONObject json) {
        if (json == null) {
            return;
        }
        FreeGiftRequestData data = new FreeGiftRequestData();
        data.uid = json.optInt("reason");
        data.receiveType = json.optString("reason_desc");
        EventBus.getDefault().post(new FreeGiftConfigHolder(data));
    }

    /**
     * Shows the server text in "nc" as a toast; an empty or missing text shows nothing.
     */
    private void handleNewChatForbid(JSONObject json) {
        if (json == null) {
            return;
        }
        String nc = json.optString("nc");
        if (TextUtils.isEmpty(nc)) {
            return;
        }
        ToastUtils.show(nc);
    }

    /**
     * Requires a non-empty title and content inside "ms". The role is read from the outer object
     * and may be empty.
     */
    private void handleMgrHelper(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject ms = json.optJSONObject("ms");
        if (ms == null) {
            return;
        }
        String title = ms.optString("title");
        String content = ms.optString("content");
        String role = json.optString("role");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        EventBus.getDefault().post(new ManagerHelperMessage(title, content, role));
    }

    /**
     * optInt reads a missing "err" as 0, so a "b" object without it shows the success toast; any
     * non-zero err shows the failure toast.
     */
    private void handleReduceUser(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject msg = json.optJSONObject("b");
        if (msg == null) {
            return;
        }
        int err = msg.optInt("err");
        if (err == 0) {
            ToastUtils.show(AppContext.getString(R.string.reduce_user_success));
        } else {
            ToastUtils.show(AppContext.getString(R.string.operation_failure));
        }
    }

    /**
     * Same err rule as handleReduceUser: 0, or a missing err, means success, and the texts are
     * fixed strings rather than resources.
     */
    private void handleInviteUser(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject msg = json.optJSONObject("b");
        if (msg == null) {
            return;
        }
        int err = msg.optInt("err");
        if (err == 0) {
            ToastUtils.show("邀请成功");
        } else {
            ToastUtils.show("邀请失败");
        }
    }

    /**
     * Acts only on err -8; every other err is ignored. It shows the server text in "c", then
     * either posts ShowFirstChargeEvent when PayChargeManager reports a first charge, or opens a
     * two-button dialog whose confirm button opens the charge page.
     */
    private void handleBarrage(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject msg = json.optJSONObject("b");
        if (msg == null) {
            return;
        }
        int err = msg.optInt("err");
        if (-8 == err) {
            String str = msg.optString("c");
            ToastUtils.show(str);

            if (PayChargeManager.getInstance().isFirstCharge()) {
                EventBus.getDefault().post(new ShowFirstChargeEvent());
            } else {
                // 前往充值
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main looper, so the dialog is built on the UI thread
                        // whatever thread delivered the message; roomActivity is read when the
                        // runnable runs, not when it is posted.
                        DialogHelper.showTwoButton(roomActivity, AppContext.getString(R.string.global_tip),
                                AppContext.getString(R.string.charge_not_enough_goldcoin),
                                new InkeDialogTwoButton.ClickListener() {
                                    @Override
                                    public void onConfirm(final InkeDialogTwoButton inkeDialog) {
                                        inkeDialog.dismiss();
                                        // Multi-live rooms open the charge page with "mlive" and
                                        // others with "live"; the first-recharge tracking event
                                        // records the same value with stage "neg".
                                        if (getCurrentLive() != null && getCurrentLive().isMultiLive()) {
                                            ChargeRouter.gotoChargeCard(roomActivity, "mlive", "click_charge");

                                            /*首充：确认充值埋点--- start*/
                                            TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                                            trackPayFirstRecharge.enter = "mlive";
                                            trackPayFirstRecharge.stage = "neg";
                                            RoomTracker.track(trackPayFirstRecharge);

                                            /*首充：确认充值埋点--- end*/
                                        } else {
                                            ChargeRouter.gotoChargeCard(roomActivity, "live", "click_charge");


                                            /*首充：确认充值埋点--- start*/
                                            TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                                            trackPayFirstRecharge.enter = "live";
                                            trackPayFirstRecharge.stage = "neg";
                                            RoomTracker.track(trackPayFirstRecharge);

                                            /*首充：确认充值埋点--- end*/

                                        }
                                    }

                                    @Override
                                    public void onCancel(final InkeDialogTwoButton inkeDialog) {
                                        inkeDialog.dismiss();
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Acts only on a RiskInfo whose dm_error is 605 and whose data is present. It prefers
     * data.url, falls back to data.backupUrl, and does nothing when both are empty.
     */
    private void handleIntercept(RiskInfo riskInfo) {
        if (riskInfo == null) {
            return;
        }
        if (riskInfo.dm_error != 605) {
            return;
        }
        if (riskInfo.data == null) {
            return;
        }
        final Activity activity = ActivityTracker.getCurrentActivity();
        if (!TextUtils.isEmpty(riskInfo.data.url)) {
            String url = riskInfo.data.url;
            judgeShow(activity, url, riskInfo.error_msg);
        } else if (!TextUtils.isEmpty(riskInfo.data.backupUrl)) {
            String url = riskInfo.data.backupUrl;
            judgeShow(activity, url, riskInfo.error_msg);
        }
    }

    /**
     * Parses the link with SchemeUtils and shows a VerificationDialog only when its "pname" query
     * value is "verification"; the "type" and "rid" values go to the dialog. On the main looper,
     * the Verifications singleton is reset before the dialog appears, and a ten-minute timer with
     * its default callback is started after it.
     */
    private void judgeShow(final Activity activity, final String data, final String error_msg) {
        final String type;
        final String pname;
        final String rid;
        Uri uri = SchemeUtils.parseInkeUri(data);
        pname = uri.getQueryParameter("pname");
        type = uri.getQueryParameter("type");
        rid = uri.getQueryParameter("rid");
        if (!TextUtils.isEmpty(pname) && "verification".equals(pname)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @SuppressLint("VisibleForTests")
                @Override
                public void run() {
                    Verifications.getInstance().reset();
                    VerificationDialog verificationDialog = new VerificationDialog(activity, type, rid, error_msg);
                    verificationDialog.show();
                    Verifications.getInstance().startTimer(TimeUnit.MINUTES.toMillis(10),
                            Verifications.defaultCallback);
                }
            });
        }
    }


    /**
     * Handles the reply to a gift send. A null payload or one without "b" is dropped. A
     * "risk_info" with dm_error 605 goes to Verifications and ends handling before err is read.
     * Otherwise err selects one branch, and afterwards both registered listeners receive the full
     * reply.
     */
    private void handleGift(JSONObject jsonObject) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("handleGift,json:%s", jsonObject);
        }
        if (jsonObject == null) {
            return;
        }

        JSONObject msg = jsonObject.optJSONObject("b");
        // The reply's gift id, captured as final for the main-looper lambda, which compares it
        // with lastGiftModel.id.
        final int id = jsonObject.optInt("id");
        if (msg == null) {
            return;

        }

        JSONObject riskInfoJson = jsonObject.optJSONObject("risk_info");
        if (riskInfoJson != null && riskInfoJson.optInt("dm_error") == 605) {
            Verifications.getInstance().handleRisk(riskInfoJson.toString(), riskInfoJson.optString("error_msg"));
            return;
        }

        // optInt reads a missing "err" as 0, so a reply without it takes the success branch.
        int err = msg.optInt("err");
        if (-16 == err) {
            if (PayChargeManager.getInstance().isFirstCharge()) {
                EventBus.getDefault().post(new ShowFirstChargeEvent());
            }
            ToastUtils.show(msg.optString("c"));
        } else if (-8 == err) {
            // With no room activity there is nowhere to open the charge page, so only the toast
            // below is shown.
            if (roomActivity != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // When the failing gift is the one last sent, the charge page receives
                    // lastGiftModel.gold as the amount; otherwise the plain charge page opens.
                    // Example: last sent id 12 with gold 3 and reply id 12 give
                    // gotoChargeCardByGift(..., 3).
                    if (lastGiftModel.id == id) {
                        if (getCurrentLive() != null && getCurrentLive().isMultiLive()) {
                            ChargeRouter.gotoChargeCardByGift(roomActivity, "mlive", "click_charge", lastGiftModel.gold);

                                    /*首充：确认充值埋点--- start*/
                            TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                            trackPayFirstRecharge.enter = "mlive";
                            trackPayFirstRecharge.stage = "neg";
                            RoomTracker.track(trackPayFirstRecharge);

                                    /*首充：确认充值埋点--- end*/
                        } else {
                            ChargeRouter.gotoChargeCardByGift(roomActivity, "live", "click_charge", lastGiftModel.gold);

                                    /*首充：确认充值埋点--- start*/
                            TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                            trackPayFirstRecharge.enter = "live";
                            trackPayFirstRecharge.stage = "neg";
                            RoomTracker.track(trackPayFirstRecharge);

                                    /*首充：确认充值埋点--- end*/
                        }
                    } else {
                        if (getCurrentLive() != null && getCurrentLive().isMultiLive()) {
                            ChargeRouter.gotoChargeCard(roomActivity, "mlive", "click_charge");

                                    /*首充：确认充值埋点--- start*/
                            TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                            trackPayFirstRecharge.enter = "mlive";
                            trackPayFirstRecharge.stage = "neg";
                            RoomTracker.track(trackPayFirstRecharge);

                                    /*首充：确认充值埋点--- end*/
                        } else {
                            ChargeRouter.gotoChargeCard(roomActivity, "live", "click_charge");

                                    /*首充：确认充值埋点--- start*/
                            TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                            trackPayFirstRecharge.enter = "live";
                            trackPayFirstRecharge.stage = "neg";
                            RoomTracker.track(trackPayFirstRecharge);

                                    /*首充：确认充值埋点--- end*/
                        }

                    }
                });
            }
            ToastUtils.show(msg.optString("c"));
        } else if (-17 == err) {
            if (PayChargeManager.getInstance().isFirstCharge()) {
                EventBus.getDefault().post(new ShowFirstChargeEvent());
            }
            ToastUtils.show(msg.optString("c"));
            EventBus.getDefault().post(new GiftSendErrorEvent());
        } else if (-10 == err) {
            ToastUtils.show(msg.optString("c"));
        } else if (-22 == err) {

            // Besides the toast, a "gift" object containing "bag_item" becomes a
            // RoomGiftWallUpdate with tp 54 holding that one gift. total_num is copied only when
            // bag_item has it.
            ToastUtils.show(msg.optString("c"));

            final JSONObject bagGiftJsonObj = jsonObject.optJSONObject("gift");//背包礼物
            final int bagGiftId = jsonObject.optInt("id");
            if (bagGiftJsonObj != null) {
                IKLog.verbose("bag gift=%s", bagGiftJsonObj);
                if (bagGiftJsonObj.has("bag_item") && bagGiftJsonObj.has("bag_item")) {

                    JSONObject bagItemJson = bagGiftJsonObj.optJSONObject("bag_item");

                    // The gift is parsed from the whole "gift" object, and its id is then
                    // overwritten with the outer "id".
                    GiftModel bagGift = JsonUtils.fromJson(bagGiftJsonObj.toString(), GiftModel.class);
                    bagGift.id = bagGiftId;

                    final RoomGiftWallUpdate data = new RoomGiftWallUpdate();
                    if (bagItemJson.has("total_num")) {
                        data.total_num = bagItemJson.optInt("total_num");
                    }
                    data.tp = 54;
                    data.gifts = new ArrayList<>();
                    data.gifts.add(bagGift);
                    EventBus.getDefault().post(data);
                }

            }
        } else if (err == 0) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("送礼成功");
            }
            // optDouble returns NaN for a missing key, and NaN >= 0 is false, so GiftItem is
            // posted only when both "gd" and "sc" are present and non-negative. Example: gd 100
            // and sc 5 post GiftItem("100.0", "5.0", -1).
            double gold = jsonObject.optDouble("gd");
            double sc = jsonObject.optDouble("sc");
            if (gold >= 0 && sc >= 0) {
                EventBus.getDefault().post(new GiftItem(String.valueOf(gold), String.valueOf(sc), -1));
            }
            // Same bag-gift update as in the -22 branch, posted after the GiftItem.
            final JSONObject bagGiftJsonObj = jsonObject.optJSONObject("gift");//背包礼物
            final int bagGiftId = jsonObject.optInt("id");
            if (bagGiftJsonObj != null) {
                IKLog.verbose("bag gift=%s", bagGiftJsonObj);
                if (bagGiftJsonObj.has("bag_item")) {
                    JSONObject bagItemJson = bagGiftJsonObj.optJSONObject("bag_item");

                    GiftModel bagGift = JsonUtils.fromJson(bagGiftJsonObj.toString(), GiftModel.class);
                    bagGift.id = bagGiftId;

                    final RoomGiftWallUpdate data = new RoomGiftWallUpdate();
                    data.tp = 54;
                    if (bagItemJson.has("total_num")) {
                        data.total_num = bagItemJson.optInt("total_num");
                    }
                    data.gifts = new ArrayList<>();
                    data.gifts.add(bagGift);

                    EventBus.getDefault().post(data);
                }

            }
        } else if (-3 == err) {
            // err -3 logs the user out and shows no toast.
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            loginService.logout();

        } else {
            ToastUtils.show(msg.optString("c"));
        }

        // Both listeners see every reply that passed the early checks, whatever its err, and each
        // one runs after that err's toasts and events.
        if (mRoomHaveFunMessageListener != null) {
            mRoomHaveFunMessageListener.onHaveFunMessage(jsonObject);
        }

        if (mLinkFreeGiftSendCallback != null) {
            mLinkFreeGiftSendCallback.onJsonReceived(jsonObject);
        }
    }

    /**
     * Single slot: registering replaces whatever listener was there.
     */
    private RoomHaveFunMessageListener mRoomHaveFunMessageListener;

    /**
     * 连麦回调
     */
    private JsonCallback mLinkFreeGiftSendCallback;

    /**
     * Ignores null, so only unRigisterListener empties the slot.
     */
    public void rigisterListener(RoomHaveFunMessageListener listener) {
        if (listener != null) {
            mRoomHaveFunMessageListener = listener;
        }
    }

    public void unRigisterListener() {
        mRoomHaveFunMessageListener = null;
    }

    /**
     * Unlike rigisterListener, it accepts null, which clears the callback.
     */
    public void registerSendGiftCallback(JsonCallback callback) {
        mLinkFreeGiftSendCallback = callback;
    }

    public void unRegisterSendGiftCallback() {
        mLinkFreeGiftSendCallback = null;
    }

    /**
     * Reports failures only: any non-zero err shows the server's "c" text, and success is silent.
     */
    private void handleFreeGiftGift(JSONObject jsonObject) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("handleFreeGiftGift,json:%s", jsonObject);
        }
        if (jsonObject == null) {
            return;
        }

        JSONObject msg = jsonObject.optJSONObject("b");
        if (msg == null) {
            return;
        }
        int err = msg.optInt("err");
        if (err != 0) {
            ToastUtils.show(msg.optString("c"));
        }
    }

    /**
     * Compares the stored manager state with the incoming role before updating.
     * AdminRoleChangedEvent therefore fires only on a change: stored manager with any role other
     * than "manager", or stored non-manager with "manager". A missing chat_forbid defaults to -1
     * and a missing op_time to 0.
     */
    private void handleNewAu(final JSONObject json) {
        if (json == null) {
            return;
        }

        String role = json.optString("role"); //角色
        long chat_forbid = json.optLong("chat_forbid", -1); //禁言时长
        long opTime = json.optLong("op_time");//操作时间

        boolean isAdminForbid = false;
        boolean isAdminPass = false;

        isAdminForbid = ForbidChatState.getInstance().isManager() && !"manager".equals(role);
        isAdminPass = !ForbidChatState.getInstance().isManager() && "manager".equals(role);

        if (isAdminForbid || isAdminPass) {//管理员身份发生改变
            EventBus.getDefault().post(new AdminRoleChangedEvent());
        }

        ForbidChatState.getInstance().update(role, chat_forbid, opTime);//更新禁言状态
    }

    /**
     * Reads "nau" when present, else "au". A missing array throws JSONException, which is caught
     * and printed, leaving AdminManager unchanged. Any entry with tp "cf" sets admin and any with
     * "lku" sets pending. Entries never clear these flags; only r "m" with an empty array resets
     * both.
     */
    private void handleServerForbidCompetence(JSONObject json) {
        if (json == null) {
            return;
        }

        String r = "";

        try {
            JSONArray arr;

            if (json.has("nau")) {
                arr = json.getJSONArray("nau");
            } else {
                arr = json.getJSONArray("au");
            }

            if (json.has("r")) {
                r = json.optString("r");//角色
            }

            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                if ("cf".equals(o.optString("tp"))) {

                    AdminManager.getInstance().setAdmin(true);
                }
                if ("lku".equals(o.optString("tp"))) {
                    AdminManager.getInstance().setPending(true);
                }
            }
            if (r != null && r.equals("m") && arr.length() == 0) {
                AdminManager.getInstance().setAdmin(false);
                AdminManager.getInstance().setPending(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the kick reply's err to a toast. Only the four listed values show anything; other
     * values are silent.
     */
    private void showKickPersonBackToast(JSONObject json) {
        if (json == null) {
            return;
        }
        int err = json.optJSONObject("b").optInt("err");
        switch (err) {
            case 0://踢人成功
                ToastUtils.show(AppContext.getString(R.string.kick_person_success));
                break;

            case -2://踢人失败
                ToastUtils.show(AppContext.getString(R.string.kick_person_fail));
                break;

            case -7://没有权限
                ToastUtils.show(AppContext.getString(R.string.kick_person_no_permission));
                break;

            case -11://用户不在房间
                ToastUtils.show(AppContext.getString(R.string.kick_person_not_in_room));
                break;
            default:
        }
    }

    /**
     * Never returns early: a null payload or an empty "c" falls back to a fixed text, and a
     * KeyValue keyed "SECRET_FORCE_OUT" is then posted with that text.
     */
    private void secretForceOut(JSONObject json) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("secretForceOut:json:%s", json);
        }
        String msg = "";
        if (json != null) {
            msg = json.optString("c");
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "您已经被请出房间";
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("secretForceOut: %s", msg);
        }
        EventBus.getDefault().post(new KeyValue("SECRET_FORCE_OUT", msg));
    }

    /**
     * Skips one force-out after an expired-session join and lowers the flag. The text comes from
     * "c" or a resource default, and "from" picks the route: "lku" defers 100 ms through
     * MainThreadHandler and uses remaining_time, "ktv_close" posts only dispatcher message 3014,
     * and anything else posts 3014 and a NameEvent.
     */
    private void forceOut(final JSONObject json) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("forceOut:json:%s", json);
        }
        if (json == null) {
            return;
        }
        if (sessionExpire) {
            sessionExpire = false;
            return;
        }
        String msg = json.optString("c");
        if (TextUtils.isEmpty(msg)) {
            msg = AppContext.getString(R.string.room_live_kickedout);
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("forceOut:msg: %s", msg);
        }
        final String kickMessage = msg;
        String from = json.optString("from");
        final long remainingTime = json.optLong("remaining_time");
        if ("lku".equals(from)) {//管理员踢人，踢人倒计时
            // Without "t": a positive remaining time posts a TimedEvent, and 0, which optLong also
            // gives when the key is missing, posts the immediate kick. A negative remaining time
            // posts nothing. With "t", handleNewKick decides.
            MainThreadHandler.postDelayed(() -> {
                if (!json.has("t")) {
                    if (remainingTime > 0) {
                        EventBus.getDefault().post(new TimedEvent(kickMessage, remainingTime));
                    }
                    if (remainingTime == 0) {
                        MessageDispatcher.getInstance().post(3014, 0, 0, kickMessage);
                        EventBus.getDefault().post(new NameEvent(kickMessage));
                    }
                } else {
                    handleNewKick(json, remainingTime);
                }
            }, 100);
        } else if ("ktv_close".equals(from)) {//K歌房结束直播
            MessageDispatcher.getInstance().post(3014, 0, 0, kickMessage);
        } else {
            MessageDispatcher.getInstance().post(3014, 0, 0, kickMessage);
            EventBus.getDefault().post(new NameEvent(kickMessage));
        }
    }

    /**
     * The text falls back from "nc" to "c" to the resource string. With time remaining, t 0 kicks
     * immediately, and any other t, including a missing one read as -1, posts a TimedEvent.
     * Remaining time 0 kicks immediately whatever t is, and a negative remaining time posts
     * nothing. Example: remaining 30 with t 5 gives TimedEvent(text, 30).
     */
    private void handleNewKick(final JSONObject json, final long remainingTime) {
        String nc = json.optString("nc");
        if (TextUtils.isEmpty(nc)) {
            nc = json.optString("c");
        }
        if (TextUtils.isEmpty(nc)) {
            nc = AppContext.getString(R.string.room_live_kickedout);
        }
        final long t = json.optLong("t", -1);
        if (remainingTime > 0) {
            if (t == 0) {
                MessageDispatcher.getInstance().post(3014, 0, 0, nc);
                EventBus.getDefault().post(new NameEvent(nc));
            } else {
                EventBus.getDefault().post(new TimedEvent(nc, remainingTime));
            }
        } else if (remainingTime == 0) {
            MessageDispatcher.getInstance().post(3014, 0, 0, nc);
            EventBus.getDefault().post(new NameEvent(nc));
        }
    }


    /**
     * Marks the socket connected and refreshes currentUser even for a null payload, then sets
     * heartColor and isForbidChat. It reports the result through MessageDispatcher: 3016 on
     * success, 3015 with err and the payload on other failures. For -3 it instead raises
     * sessionExpire and posts a SESSION_EXPIRE KeyValue.
     */
    synchronized private void joinRoom(JSONObject json) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("onMessage", "joinRoom:json:%s" + JsonUtils.toJson(json));
        }

        isSioConnected = true;

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel u = userInfoService.getCurrentUser();
        RoomManager.ins().currentUser = u;
        if (json == null) {
            return;
        }

        heartColor = RoomMessageParser.parseHeartColor(json.optJSONArray("cl"));

        // Any "cf" other than 1, including a missing one, clears the forbid flag.
        isForbidChat = 1 == json.optInt("cf");

        int err = 0;
        String msg = "";
        JSONObject msgObj = json.optJSONObject("b");
        if (msgObj != null) {
            // Inside "b", a missing err defaults to -1, so a "b" without it counts as a failure.
            // With no "b" at all, err stays 0 and the join counts as success.
            err = msgObj.optInt("err", -1);
            msg = msgObj.optString("c", "");
        }

        if (err != 0) {
            if (err == -3) {// session过期,未登录
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                IKLog.info("session过期", "Uid:" + loginService.getUid());
                sessionExpire = true;
                EventBus.getDefault().post(new KeyValue("SESSION_EXPIRE", msg));
            } else {
                MessageDispatcher.getInstance().post(3015, err, 0, json);
            }
        } else {
            MessageDispatcher.getInstance().post(3016, 0, 0, null);
        }
    }


    /**
     * Resets the per-room fields and ForbidChatState. It leaves currentUser, heartColor, the
     * barrage entity, lastGiftModel, the listeners, the static flags and the Flutter state
     * untouched. roomHost becomes null rather than its initial "", and the enter times become 0
     * rather than -1.
     */
    synchronized public void clearRunData() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("clearRoomMangerData clear");
        }

        if (!mCanClearRunData) {
            mCanClearRunData = true;
            return;
        }
        Log.i(TAG, "[clearRunData]");
        currentLive = null;
        roominfoGetted = false;
        isInRoom = false;
        isInFmRoom = false;
        isForbidChat = false;
        isForbidBarrage = false;
        isStarted = false;
        isForbidLike = false;
        isForbidGift = false;
        isPauseChat = false;
        publish_addr = null;
        detect_fast_server = false;
        hasCollectdHost = false;
        receivedGoldCount = 0;
        roomHost = null;
        connectStartTime = -1;
        chatFreq = 0;
        likeFreq = 0;
        giftFreq = 0;
        lastChatTime = -1;
        lastLikeTime = -1;
        roomActivity = null;
        currentAcco = null;
        isPhoning = false;
        privateChatListener = null;
        hasFollowedHost = false;
        goldCount = 0;
        creator = null;
        roomId = null;
        isSioConnected = false;
        enterSucessTime = 0;
        enterTime = 0;
        giftDemote = false;
        enterRoomDemote = false;
        ForbidChatState.getInstance().reset();
    }

    /**
     * Only sets isInRoom; clearRunData or leaveFmRoom clears it.
     */
    public void setInRoom() {
        this.isInRoom = true;
    }

    /**
     * 标记用户在FM房间
     */
    public void setInFmRoom() {
        this.isInRoom = true;
        this.isInFmRoom = true;
    }

    /**
     * Also clears isInRoom, even when that flag was set by setInRoom rather than setInFmRoom.
     */
    public void leaveFmRoom() {
        this.isInRoom = false;
        this.isInFmRoom = false;
    }

    /**
     * 用户是否在FM房间
     */
    public boolean isInFmRoom() {
        return this.isInFmRoom;
    }

    /**
     * Static flag kept apart from the instance's isInRoom; clearRunData does not touch it.
     */
    public static void enterGlobalRoom() {
        sIsEnterRoom = true;
    }

    /**
     * Clears the flag before notifying, so listeners already see isEnterGlobalRoom() as false.
     * Every registered listener is called in the order added and stays registered afterwards.
     */
    public static void leaveGlobalRoom() {
        sIsEnterRoom = false;
        if (!CollectionUtils.isEmpty(mLeaveRoomListeners)) {
            for (LeaveRoomListener onLeaveRoomListener : mLeaveRoomListeners) {
                onLeaveRoomListener.onLeaveRoom();
            }
        }
    }

    public static boolean isEnterGlobalRoom() {
        return sIsEnterRoom;
    }

    private static boolean sIsEnterRoom = false;

    /**
     * Null or empty input is ignored and the current list is kept. Otherwise both the in-memory
     * array and the stored preference change, and commit persists the value, so the constructor
     * reads it on the next process start. Example: "h1|h2|h3" yields three entries.
     */
    public static void setHostUrl(String host) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setHostUrl:sio: %s", host);
        }
        if (TextUtils.isEmpty(host)) {
            return;
        }
        hostUrl = host.split("\\|");

        PreferenceManager.getInstance().putString(
                HOST_URL, host);
        PreferenceManager.getInstance().commit();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setHostUrl:hostUrl:%s", Arrays.toString(hostUrl));
        }
    }

    /*
     * 是否是主播
     */
    public static boolean isCreator() {
        // Compares the logged-in uid with the creator's id; with no creator the result is false.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        UserModel tempCreator = ins().creator;
        if (tempCreator == null) {
            return false;
        }
        return ins().creator.id == uid;
    }

    /**
     * 判断是否ktv直播
     *
     * @return 是否为ktv直播
     */
    public static boolean isKtvRoom() {
        // True only when a current live exists and its live_type equals KTV_LIVE_TYPE;
        // TextUtils.equals treats a null live_type as unequal.
        LiveModel liveModel = ins().currentLive;
        if (liveModel != null && TextUtils.equals(KTV_LIVE_TYPE, liveModel.live_type)) {
            return true;
        }
        return false;
    }

    public static final String KTV_LIVE_TYPE = "playroom";

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setEnterSucessTime(long enterSucessTime) {
        this.enterSucessTime = enterSucessTime;
    }

    /**
     * 开播耗时
     */
    public long getLiveOpenTime() {
        // Example: entering at 1000 ms and succeeding at 1800 ms gives 800.
        return enterSucessTime - enterTime;
    }

    public long getSpendTime() {
        // Measures from enterTime to now. After clearRunData enterTime is 0, so the result is then
        // the raw current time in milliseconds.
        return System.currentTimeMillis() - enterTime;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    /**
     * 0 stands for "no creator".
     */
    public int getCurrentCreatorId() {
        return creator != null ? creator.id : 0;
    }

    public LiveModel getCurrentLive() {
        return currentLive;
    }

    public void setAppEventShik(EventChannel.EventSink appEventSink) {
        mAppEventSink = appEventSink;
    }

    public void setCurrentLive(LiveModel liveModel) {
        currentLive = liveModel;
    }

    /**
     * Waits one second, then on the main thread initialises the Flutter runtime and creates the
     * shared view only if none exists. The timer emits a single tick, passed to the empty onTick,
     * before onCompleted does the work. Errors are ignored.
     */
    public void createDefaultFlutterNativeView() {
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        IKLog.info("flutter引擎调试", "创建FlutterNativeView");
                        FlutterMain.startInitialization(com.quavatro.cyvozo.base.utils.AppContext.getContext());
                        FlutterMain.ensureInitializationComplete(com.quavatro.cyvozo.base.utils.AppContext.getContext(), null);
                        // Checked after the delay, so a view installed through
                        // setFlutterNativeView during that second is kept rather than replaced.
                        if (mFlutterNativeView == null) {
                            mFlutterNativeView = new FlutterNativeView(com.quavatro.cyvozo.base.utils.AppContext.getContext());
                        }
                        IKLog.info("flutter引擎调试", "创建FlutterNativeView完成");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object tick) {
                        onTick((Long) tick);
                    }

                    public void onTick(Long tick) {
                    }
                });
    }

    /**
     * The portrait sink is told to dispose first, while the view still exists. Then the view is
     * destroyed and both sinks are dropped. Each step checks for null, so a second call only logs.
     */
    public void releaseFlutterNativeView() {
        IKLog.info("flutter引擎调试", "FlutterNativeView销毁");
        if (null != portraitEventSink) {
            Map<String, Object> msg = new HashMap<>();
            msg.put("action", "dispose");
            portraitEventSink.success(msg);
        }
        if (mFlutterNativeView != null) {
            mFlutterNativeView.destroy();
            mFlutterNativeView = null;
            IKLog.info("flutter引擎调试", "FlutterNativeView销毁完成");
        }
        mAppEventSink = null;
        portraitEventSink = null;
    }

    /**
     * Destroys the current view before taking the new one; passing null destroys the current view
     * and leaves the slot empty.
     */
    public void setFlutterNativeView(FlutterNativeView flutterNativeView) {
        IKLog.info("flutter引擎调试", "setFlutterNativeView 当前mFlutterNativeView=" + mFlutterNativeView);
        if (mFlutterNativeView != null) {
            mFlutterNativeView.destroy();
        }
        mFlutterNativeView = flutterNativeView;
    }

    public FlutterNativeView getFlutterNativeView() {
        return mFlutterNativeView;
    }

    public EventChannel.EventSink getAppEventSink() {
        return mAppEventSink;
    }

    public EventChannel.EventSink getPortraitEventSink() {
        return portraitEventSink;
    }

    public void setPortraitEventSink(EventChannel.EventSink portraitEventSink) {
        this.portraitEventSink = portraitEventSink;
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    public void addLeaveRoomListener(LeaveRoomListener onLeaveRoomListener) {
        if (onLeaveRoomListener != null) {
            mLeaveRoomListeners.add(onLeaveRoomListener);
        }
    }

    /**
     * Removes one occurrence; an unregistered listener leaves the list unchanged.
     */
    public void removeLeaveRoomListener(LeaveRoomListener onLeaveRoomListener) {
        mLeaveRoomListeners.remove(onLeaveRoomListener);
    }

    /**
     * Called from leaveGlobalRoom, on whatever thread calls it.
     */
    public interface LeaveRoomListener {
        void onLeaveRoom();
    }
}
