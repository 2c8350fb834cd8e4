/*
 * Hosts the streamer's side of a PK battle: it wires a window presenter, a stage-decor presenter
 * and a tip presenter together, and routes PK events from a PkMessageDispatcher registered with
 * RoomEventCenter to them. Almost every event is posted to the main looper and then handed to the
 * decor presenter, which drops most of them while its isPkActive() returns true. onStart delays
 * the visible start by five seconds. onEnd or breakPk cancels that pending start, clears the
 * shared PkFlags and resets the views. Face stickers are downloaded, then applied to the
 * VideoManager through an EventBus CallbackRequest, and stickerState records whether one must be
 * cleared at the end.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.cyvozo.gift.delegate.model.CallbackRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.download.EffectDownloader;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.contract.PkTipContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.PkResourceEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddressChangeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;
import com.quavatro.cyvozo.business.room.roompk.holder.PkBlankHolder;
import com.quavatro.cyvozo.business.room.roompk.listener.PkRoomListener;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkEventForwarder;
import com.quavatro.cyvozo.business.room.roompk.presenter.HostRoomPkWindowPresenter;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkDecorPresenter;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkTipPresenter;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPKTipView;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.PkExitDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.message.PkMessageDispatcher;
import com.quavatro.cyvozo.business.room.roompk.ui.message.SurfaceControlProvider;
import com.quavatro.cyvozo.business.room.roompk.ui.view.gift.PkGiftContainer;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoManager;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RoomHostPkManager extends BaseRoomPkManager {
    private FrameLayout container;

    /**
     * Static, so every instance and the static postAddressChange helper post to the same
     * main-looper queue; all UI work below runs there in posting order.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Dispatcher registered with RoomEventCenter; breakPk removes it so no further events reach
     * this manager.
     */
    private PkMessageDispatcher pkWindowListener;
    /**
     * Start data kept for the break request, the exit dialog and end tracking; it is never
     * cleared, so it still refers to the last battle after an end.
     */
    private PKStartEntity pkStartEntity;
    private boolean isLeague;
    private VideoManager videoManager;
    private LiveModel liveModel;
    private PkTipContract.TipPresenter faceAnimator;
    /**
     * Collects the face-sticker download pipelines from onNoticePair and is passed to the exit
     * dialog; breakPk unsubscribes it, after which RxJava unsubscribes anything added immediately.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private PkGiftContainer giftContainer;

    /**
     * Held so onEnd and breakPk can remove the delayed start before it fires; otherwise
     * tickCountdown would bind a battle that has already ended.
     */
    private Runnable startRunnable;

    // -1: no sticker applied, 1: sticker applied
    private int stickerState = -1;


    /**
     * The presenters are built here, before any setter runs, so setControlLayout and setTipView
     * can forward into them; resetViews runs while container is still null, so only the presenters
     * are reset.
     */
    public RoomHostPkManager(Activity context, SurfaceControlProvider panel, LiveModel model) {
        super(context, panel);
        PkAssertions.ensureState(context != null);
        PkAssertions.ensureState(model != null);
        this.liveModel = model;

        opponentPkSide = new HostRoomPkWindowPresenter(model);
        opponentPkSide.updateDuration(System.currentTimeMillis());

        stageHandler = new RoomPkDecorPresenter(this, model);

        faceAnimator = new RoomPkTipPresenter();

        resetViews();

        registerPkListener();
    }

    /**
     * Setters return this so the caller can chain them after construction; container and the video
     * manager must be set before onStart's delayed bind and before stickers are used.
     */
    public RoomHostPkManager setGiftContainer(PkGiftContainer val) {
        giftContainer = val;
        return this;
    }

    public RoomHostPkManager setControlLayout(RoomPkWindowControlLayout val) {
        this.opponentPkSide.attachControlLayout(val);
        return this;
    }

    public RoomHostPkManager setContainer(FrameLayout val) {
        container = val;
        return this;
    }

    public RoomHostPkManager setTipView(RoomPKTipView val) {
        faceAnimator.attachTipView(val);
        return this;
    }

    /**
     * Returns only whether a battle surface is live: true from onStart until onEnd.
     */
    public boolean registerOccupyObserver() {
        return surfaceReady;
    }


    public boolean isLeagueMatch() {
        return isLeague;
    }


    /**
     * 消息接收分离
     */
    private void registerPkListener() {
        //移除
        if (pkWindowListener != null) {
            // Removing the old dispatcher first keeps this manager registered at most once, so
            // each event is not delivered twice.
            RoomEventCenter.getInstance().removeListener(pkWindowListener);
            pkWindowListener = null;
        }

        pkWindowListener = new PkMessageDispatcher();

        pkWindowListener.setPkListener(new PkEventForwarder(this));

        RoomEventCenter.getInstance().addListener(pkWindowListener);
    }

    /**
     * 监听PK通知的事件
     */

    @Override
    public void onStart(PKStartEntity entity) {
        // Sets the state the rest of the start path depends on: the surface flag, the league flag
        // and the global PkFlags; non-league battles also preload their resource pack and are
        // tracked.
        super.onStart(entity);
        IKLog.info("zlf:RoomHostPkManager:startPK: ");
        PkAssertions.ensureState(entity != null);

        pkStartEntity = entity;
        surfaceReady = true;

        isLeague = entity.isLeague();

        //更新状态
        PkFlags.reset();
        PkFlags.setFlags(true, isLeague);

        if (!isLeague) {
            PKResourceManager.getInstance().loadResource(entity.resource);
            //track
            PKStreamTracker.trackPkStart(entity);
        }

        //等待5s才开始
        startRunnable = () -> tickCountdown(entity);
        // The window is bound five seconds later on the main thread; an end or break in between
        // cancels it through removeCallbacks.
        mainHandler.postDelayed(startRunnable, 5000);
    }

    /**
     * 启动后的运行
     */
    private void tickCountdown(PKStartEntity entity) {
        // Takes the five seconds already waited off the server countdown, e.g. a countdown of 300
        // becomes 295, before the window and decor are bound.
        entity.countdown -= 5;
        //1:bind
        bindPkStart(entity);
        //设置pk结束
        handlePkStartUi(entity);
    }

    /**
     * 启动处理
     */
    private void handlePkStartUi(PKStartEntity startEntity) {
        // Picks the push address of the logged-in user's side: if the home uid equals the login
        // uid, the home address is passed, otherwise the away address, e.g. uid 42 against home 42
        // uses home.
        if (startEntity == null) return;
        PkAssertions.ensureState(startEntity != null);
        PkAssertions.ensureState(startEntity.home != null);
        PkAssertions.ensureState(startEntity.away != null);
        PkAssertions.ensureState(getPkPanel() != null);

        PkRoomListener listener = (PkRoomListener) getPkPanel();
        if (listener == null) return;

        if (startEntity.isPKUserEntityLegal()) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (startEntity.home.getUid() == uid) {
                listener.onPkStarted(startEntity.home.getPush_addr(), startEntity);
            } else {
                listener.onPkStarted(startEntity.away.getPush_addr(), startEntity);
            }
        }

        // The window view is paused at once and its mute state is refreshed 200 ms later on the
        // main thread, once the data model is bound.
        if (opponentPkSide != null && opponentPkSide.getPkView() != null) {
            opponentPkSide.getPkView().onPause();
        }

        // The end button then shows the league or the PK end drawable.
        AndroidSchedulers.mainThread().createWorker().schedule(this::refreshMineSide, 200L, TimeUnit.MILLISECONDS);

        //刷新结束按钮
        listener.onPkStateChanged(0, startEntity.isLeague() ? R.drawable.end_league : R.drawable.end_pk, false);

    }


    /**
     * Shows mute according to whether the bound user is on the own side; with no data the view
     * receives true and then false, so it ends with false.
     */
    private void refreshMineSide() {
        //刷新mute
        if (opponentPkSide != null && opponentPkSide.getPkView() != null) {
            PkPlayerContract.PkWindowData data = opponentPkSide.getDataModel();
            if (data != null && data.getMyUser() != null) {
                boolean mineSide = data.getMyUser().isMineSide();
                opponentPkSide.getPkView().showMute(mineSide);
            } else {
                opponentPkSide.getPkView().showMute(true);
                opponentPkSide.getPkView().showMute(false);
            }
        }
    }

    /**
     * 绑定
     */
    private void bindPkStart(PKStartEntity entity) {
        // The window presenter is bound before the decor presenter attaches its panel into the
        // container with the same entity.
        PkAssertions.ensureState(opponentPkSide != null);
        PkAssertions.ensureState(stageHandler != null);
        PkAssertions.ensureState(container != null);
        PkAssertions.ensureState(entity != null);

        //1: pk window
        if (opponentPkSide != null) opponentPkSide.bindPkStart(entity);
        //2: pk stage decor
        if (stageHandler != null && container != null) stageHandler.detachPanel(this, container, entity);
    }

    @Override
    public void onIncome(PKIncomeEntity incomeEntity) {
        // Income is dropped when it has no payload or the decor presenter reports isPkActive();
        // otherwise it is delivered on the main thread.
        if (stageHandler == null || incomeEntity == null || incomeEntity.income == null) return;
        if (stageHandler == null || stageHandler.isPkActive()) return;

        mainHandler.post(() -> deliverIncome(incomeEntity));
    }


    private void deliverIncome(PKIncomeEntity incomeEntity) {
        stageHandler.onIncome(incomeEntity);
    }

    @Override
    public void onResultCountdown(PKResultCDEntity entity) {
        // Delivery is checked again on the main thread, since the decor presenter's state can
        // change between posting and running.
        super.onResultCountdown(entity);
        if (entity == null) return;

        mainHandler.post(() -> deliverResultCountdown(entity));
    }

    private void deliverResultCountdown(PKResultCDEntity entity) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onResultCountDown(entity);
    }

    @Override
    public void onResult(PKResultEntity result) {
        super.onResult(result);

        if (result == null) return;

        mainHandler.post(() -> deliverResult(result));
    }

    private void deliverResult(PKResultEntity result) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onResult(result, true);
    }

    @Override
    public void onEnd(PKEndEntity endEntity) {
        super.onEnd(endEntity);
        // Cancels a start that has not fired, so an end arriving within the first five seconds
        // leaves nothing bound.
        if (startRunnable != null) mainHandler.removeCallbacks(startRunnable);

        //3:reset all
        PkFlags.reset();

        if (pkStartEntity != null && !pkStartEntity.isLeague())
            PKStreamTracker.trackPkEnd(endEntity);//track

        //停止前端所有动画效果
        EventBus.getDefault().post(new PkBlankHolder());


        //cache
        boolean cache = isLeague;

        //dispose
        //1:const var
        surfaceReady = false;
        isLeague = false;

        mainHandler.post(() -> handleEnd(endEntity, cache));
    }

    /**
     * Clears an applied sticker and posts the end CallbackRequest only when a video manager is
     * set; views are reset even for a null end entity, but the listener callbacks and releasePanel
     * then run only for a non-null one.
     */
    private void handleEnd(PKEndEntity endEntity, boolean cache) {
        //2:pk live
        if (videoManager != null) {
            if (stickerState > 0) {
                videoManager.setSticker(null);
                stickerState = -1;
            }
            //trigger pk end
            EventBus.getDefault().post(new CallbackRequest(true, null));
        }


        resetViews();
        if (endEntity == null) return;

        PkRoomListener listener = (PkRoomListener) getPkPanel();
        if (listener != null) {
            //停止当前渲染
            listener.onPkEnd();

            //刷新结束按钮
            listener.onPkStateChanged(0, cache ? R.drawable.league_bottom_btn : R.drawable.pk_bottom_btn, false);

        }

        if (stageHandler != null) stageHandler.releasePanel();
    }


    @Override
    public void onPushAddressChange(PushAddressChangeEntity entity) {
        // Address changes without a publish address are ignored; the panel is cast to
        // PkRoomListener and notified on the main thread only when getPkPanel returns non-null.
        if (entity == null || TextUtils.isEmpty(entity.publish_addr)) {
            return;
        }

        Optional.ofNullable((PkRoomListener) getPkPanel()).ifPresent(panel -> postAddressChange(entity, panel));
    }

    private static void notifyAddressChanged(PkRoomListener listener, PushAddressChangeEntity entity) {
        listener.onAddressChanged(entity);
    }


    /**
     * Static helper that relies on the shared static handler, so the notification keeps
     * main-thread ordering with the other posted events.
     */
    private static void postAddressChange(PushAddressChangeEntity entity, PkRoomListener listener) {
        mainHandler.post(() -> notifyAddressChanged(listener, entity));
    }

    @Override
    public void onBetInvite(PKBetInviteEntity entity) {
        // Bet invites, ranking lists and bet responses are delivered on the main thread without
        // the isPkActive() check; only a missing decor presenter drops them.
        mainHandler.post(() -> deliverBetInvite(entity));
    }

    private void deliverBetInvite(PKBetInviteEntity entity) {
        if (stageHandler != null)
            stageHandler.onBetInvite(entity);
    }


    @Override
    public void onRankingList(PKRankingListModel model) {
        mainHandler.post(() -> deliverRankingList(model));
    }

    private void deliverRankingList(PKRankingListModel model) {
        if (stageHandler != null)
            stageHandler.onRankingReceived(model);
    }


    @Override
    public void onBetResponse(PKBetRespEntity o) {
        mainHandler.post(() -> deliverBetResponse(o));
    }

    private void deliverBetResponse(PKBetRespEntity o) {
        if (stageHandler != null)
            stageHandler.onBetResponse(o);
    }


    @Override
    public void onMessage(String message) {
        // onMessage text reaches the decor presenter's onWarning and is skipped while isPkActive()
        // is true.
        mainHandler.post(() -> deliverWarning(message));
    }

    private void deliverWarning(String message) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onWarning(message);
    }


    @Override
    public void onNotice(String message) {
        // onNotice text goes to the decor presenter's onMessage, and onWarning text below goes to
        // onTitleChanged; neither is gated by isPkActive().
        mainHandler.post(() -> deliverMessage(message));
    }

    private void deliverMessage(String message) {
        if (stageHandler != null)
            stageHandler.onMessage(message);
    }

    @Override
    public void onWarning(String message) {
        mainHandler.post(() -> deliverTitleChange(message));
    }

    private void deliverTitleChange(String message) {
        if (stageHandler != null)
            stageHandler.onTitleChanged(message);
    }


    @Override
    public void onFirstBlood(PKFirstBloodEntity entity) {
        mainHandler.post(() -> deliverFirstBlood(entity));
    }

    private void deliverFirstBlood(PKFirstBloodEntity entity) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onFirstBlood(entity);
    }


    /**
     * 播放动画
     */
    @Override
    public void onMessagePair(String message, String type) {
        // Tips play only while a battle surface is live; the type "pk" delays the tip by 5000 ms
        // and any other type shows it at once.
        if (message == null)
            return;
        if (!surfaceReady) {
            return;
        }

        int millis = TextUtils.equals("pk", type) ? (5 * 1000) : 0;
        mainHandler.postDelayed(() -> loadTip(message), millis);
    }

    private void loadTip(String message) {
        if (faceAnimator != null) {
            faceAnimator.loadTip(message);
        }
    }

    @Override
    public void onError(String subTitle) {
        mainHandler.post(() -> deliverSubtitle(subTitle));
    }

    private void deliverSubtitle(String subTitle) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onSubtitleChanged(subTitle);
    }

    @Override
    public void onRevengeConfirm(RevengetConfirm val) {
        mainHandler.post(() -> deliverRevengeConfirm(val));
    }

    private void deliverRevengeConfirm(RevengetConfirm val) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onRevengeConfirm(val);
    }

    /**
     * 是否可以强制中断
     */
    public boolean isPkBreakable() {
        // A battle can be broken when there is no window presenter or the window presenter reports
        // itself not muted.
        return opponentPkSide == null || !opponentPkSide.isMuted();
    }


    /**
     * Used at construction, at each end and on break; the view removal is wrapped in a try so a
     * failure there still lets the playback restart and the tip close run.
     */
    private void resetViews() {
        if (container != null) {
            try {
                container.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //1:tips
        if (opponentPkSide != null) {
            // Playback is stopped and then retried, in this order, so the window presenter is left
            // restarted.
            opponentPkSide.stopPlayback();
            opponentPkSide.retryPlayback();
        }
        //2:view
        if (faceAnimator != null) {
            faceAnimator.onTipClosed();
        }
    }

    public void stopFaceAnimation() {
        if (faceAnimator != null) {
            faceAnimator.onTipClosed();
        }
    }

    //停止
    public void breakPk() {
        // Local state is torn down first, then the server is told to break only if a battle was
        // live and its ids are known; the room id and the pkid converted to a string are sent with
        // 0.
        PkFlags.reset();
        if (startRunnable != null) mainHandler.removeCallbacks(startRunnable);

        if (surfaceReady && liveModel != null && pkStartEntity != null) {
            RoomPkNetManager.breakPk(liveModel.id, String.valueOf(pkStartEntity.pkid), 0)
                    .subscribe(new DefaultSubscriber(" RoomHostPkManager pkBreak"));
        }

        // Deregistering the dispatcher stops new events; runnables already posted to the main
        // handler can still run afterwards.
        if (pkWindowListener != null) {
            RoomEventCenter.getInstance().removeListener(pkWindowListener);
            pkWindowListener = null;
        }

        resetViews();

        //unsubscribe
        if (subscriptions != null)
            subscriptions.unsubscribe();

        if (stageHandler != null) stageHandler.onPkStop();

        if (giftContainer != null) giftContainer.release();

        // Dropping the video manager makes later sticker and resource paths bail out on their null
        // checks, although applySticker itself does not check.
        videoManager = null;
    }

    public void showExitDialog(boolean revenge, boolean chatMode) {
        // The dialog needs the activity, the panel, the live model and the start entity; without
        // any of them nothing is shown.
        if (isNotReady()) return;

        // League matches use one prompt; otherwise chatMode chooses the leave-room wording over
        // the end-PK wording, and the non-muted side is also warned that leaving loses the match.
        boolean mutedSide = stageHandler != null && stageHandler.isMuted();

        String message;

        if (isLeague) {
            message = "是否结束友聊?";
        } else if (chatMode) {
            message = mutedSide ? "正在参与PK中，确认强制退出直播间？" : "您正在参与PK,强制退出直播间后本次比赛会直接输掉。确认退出？";
        } else {
            message = mutedSide ? "正在参与PK中，确认结束PK？" : "您正在参与PK,结束PK后本次比赛会直接输掉。确认结束？";
        }


        PkRoomListener listener = (PkRoomListener) getPkPanel();

        // exitUid stays 0 without a decor presenter; otherwise it is the guest uid when the guest
        // is not the own side, else the host uid, e.g. guest not own side with uid 7 gives 7.
        int exitUid =0;

        if (stageHandler != null) {
            PKUserInfo guest = stageHandler.getGuestUser();
            PKUserInfo home = stageHandler.getHostUser();
            exitUid = (!guest.isMineSide() ? guest.getUid() : home.getUid());
        }


        PkExitDialog.show(revenge, chatMode, message, activityRef.get(), liveModel, pkStartEntity, listener, subscriptions, exitUid);

    }


    private boolean isNotReady() {
        return activityRef == null || activityRef.get() == null || getPkPanel() == null || liveModel == null || pkStartEntity == null;
    }

    public RoomHostPkManager setVideoManager(VideoManager manager) {
        this.videoManager = manager;
        return this;
    }


    @Override
    public void onNoticePair(String noticeFromVip, String face) {
        // Penalty face stickers are ignored while the decor presenter reports isPkActive().
        if (stageHandler != null && stageHandler.isPkActive()) return;

        PKDebugLog.logDebug("onPenaltyFaceAnim: " + face);


        //转换
        Subscription subscription = Observable.just(face)
                .filter(faceAddress -> checkFaceSupport(face, faceAddress))
                .concatMap(PKResourceManager.getInstance()::downloadFile)
                .filter(PkAssertions::isPresent)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::parseStageType)
                .subscribe(new DefaultSubscriber("onPenaltyFaceAnim fail !"));


        //add
        subscriptions.add(subscription);
    }

    /**
     * Both arguments carry the same value from Observable.just(face); only face is checked.
     */
    private Boolean checkFaceSupport(String face, String faceAddress) {
        //check support
        return !TextUtils.isEmpty(face)
                && videoManager != null
                && videoManager.isSupport(8);
    }


    //--------------------------新PK动效-------------------------
    @Override
    public void onStreak(PKStreakEntity o) {
        PKDebugLog.logDebug("onSendStreaks: " + o.toString());
        mainHandler.post(() -> deliverStreak(o));
    }

    private void deliverStreak(PKStreakEntity o) {
        if (stageHandler == null || stageHandler.isPkActive()) return;
        stageHandler.onStreak(o);
    }

    //show gift
    @Override
    public void onResultDetail(PKResultEntity resultEntity, PKResultCDEntity cdEntity, PKStreakEntity streakEntity, PKSubRankingMedalEntity medalEntity) {
        super.onResultDetail(resultEntity, cdEntity, streakEntity, medalEntity);
        // The result details are shown in the gift container on the main thread; a null gift
        // container is passed through as it is.
        mainHandler.post(() -> deliverResultDetail(resultEntity, cdEntity, streakEntity, medalEntity));
    }

    private void deliverResultDetail(PKResultEntity resultEntity, PKResultCDEntity cdEntity, PKStreakEntity streakEntity, PKSubRankingMedalEntity medalEntity) {
        if (stageHandler != null) stageHandler.showGiftContainer(giftContainer, resultEntity, cdEntity, streakEntity, medalEntity);
    }

    /**
     * 获取资源
     */
    @Override
    public void onResource(PkResourceEntity entity) {
        // Resources need a live activity and a video manager, and are ignored while the decor
        // presenter reports isPkActive().
        if (entity == null || activityRef == null || activityRef.get() == null || videoManager == null)
            return;

        if (stageHandler != null && stageHandler.isPkActive()) return;

        IKLog.info("onPkResourceGet", "source: " + entity.source);

        // 8: face sticker support
        if (videoManager == null || !videoManager.isSupport(8)) {
            return;
        }

        IKLog.info("onPkResourceGet", "Support face");

        //download
        new EffectDownloader().download(entity.source, path -> handleResourceAddress(entity, path));
    }

    private void handleResourceAddress(PkResourceEntity entity, String path) {
        IKLog.info("onPkResourceGet", "ResourceGet addr" + path);

        // Only face resources become stickers, and only if the video manager still exists when the
        // download callback returns.
        if (videoManager == null || !entity.isFace()) return;
        //face animation
        parseStageType(path);
    }

    /**
     * The sticker is not set here: a CallbackRequest with false is posted on EventBus, and
     * applySticker runs only when the receiver of that request invokes the callback.
     */
    private void parseStageType(String s) {
        EventBus.getDefault().post(new CallbackRequest(false,
                () -> applySticker(s)
        ));
    }


    /**
     * Enables stickers before setting the path, and marks stickerState so handleEnd knows to clear
     * it.
     */
    private void applySticker(String s) {
        videoManager.enableSticker(true);
        videoManager.setSticker(s);
        stickerState = 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation and configuration changes are forwarded to the decor presenter after the
        // base class handles them.
        super.onConfigurationChanged(newConfig);
        if (stageHandler != null)
            stageHandler.handleConfigChange(newConfig);
    }
}
