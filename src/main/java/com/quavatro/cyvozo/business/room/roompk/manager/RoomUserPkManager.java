/*
 * Drives a room's PK display: PK events handled by the overridden onStart, onIncome, onResult and
 * related methods, and the PK-info response polled in checkPkStatus, update the score panel, the
 * opponent window presenter and the stage decor presenter. Handlers record state on the calling
 * thread, then post UI work to a main-looper handler shared by all instances. That state is
 * pkStatus moving between "other", "pk" and "penalty", the league flag, the multi-stream address
 * and the surface-ready flag. A non-empty multi-stream address in a multi live, kept both in a
 * field and as the container's tag, selects a two-column video layout. setContainer must be called
 * before a start event or polled response arrives, and release2 tears down listeners,
 * subscriptions and pending posts.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.Size;
import com.quavatro.cyvozo.base.utils.VolatileRef;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.TimeFormatter;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPanelContract;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoIncludeUser;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartOccupyScreenEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkBlankHolder;
import com.quavatro.cyvozo.business.room.roompk.listener.PkScoreListener;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkEventRelay;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.presenter.HostPkWindowPresenter;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkDecorPresenter;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.business.room.roompk.ui.message.PkMessageDispatcher;
import com.quavatro.cyvozo.business.room.roompk.ui.message.SurfaceControlProvider;
import com.quavatro.cyvozo.business.room.roompk.ui.view.gift.PkGiftContainer;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RoomUserPkManager extends BaseRoomPkManager {
    /**
     * Static, so one main-looper handler is shared by every instance; the
     * removeCallbacksAndMessages(null) in clearAll drops posts queued by any of them.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the checkPkStatus request chains; release2 clears it so pending responses stop
     * reaching this manager.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept as a field so release2 can remove this exact Runnable from uiHandler before dropping
     * it.
     */
    private ResetLayoutTask refreshTask;
    private LiveModel liveModel;
    private FrameLayout container;
    private PkMessageDispatcher giftListener;
    /**
     * Local PK phase: set to "pk" on start, "penalty" on result countdown and "other" on end;
     * server statuses are compared against it to detect transitions.
     */
    private String pkStatus = "other";
    private boolean isLeague = false;
    /**
     * Multi-stream address of the current PK; non-empty in a multi live, it selects the split
     * layout. clearAll resets it to null.
     */
    private String mulAddr = null;
    private PkGiftContainer giftContainer;

    /**
     * Every argument is checked first. clearAll runs while container is still null, so here it
     * only stops playback, empties the shared handler and clears mulAddr; the gift listener is
     * registered last so events can reach the finished manager.
     */
    public RoomUserPkManager(Activity activity, SurfaceControlProvider panel, LiveModel model, long roomId) {
        super(activity, panel);
        PkAssertions.ensureState(model != null);
        PkAssertions.ensureState(activity != null);
        PkAssertions.ensureState(roomId > 0L);
        this.liveModel = model;
        this.opponentPkSide = new HostPkWindowPresenter(model);
        this.opponentPkSide.setRoomId(roomId);
        this.stageHandler = new RoomPkDecorPresenter(this, model);
        this.refreshTask = new ResetLayoutTask();
        this.clearAll();
        this.registerGiftListener();
    }

    public RoomUserPkManager setControlLayout(RoomPkWindowControlLayout controlLayout) {
        this.opponentPkSide.attachControlLayout(controlLayout);
        return this;
    }

    /**
     * Must be set before onStart or a polled response, since both tag the container without a null
     * check.
     */
    public RoomUserPkManager setContainer(FrameLayout pkLayout) {
        this.container = pkLayout;
        return this;
    }

    /**
     * Reports the surfaceReady flag that setPkActive keeps: true after start, polled info, income
     * or result countdown, false after end.
     */
    public boolean registerOccupyObserver() {
        return this.surfaceReady;
    }

    public boolean isLeagueMode() {
        return this.isLeague;
    }

    /**
     * An earlier dispatcher is removed first so repeated calls never leave two listeners on the
     * room event center; the new one forwards PK messages to a relay wrapping this manager.
     */
    private void registerGiftListener() {
        if (this.giftListener != null) {
            RoomEventCenter.getInstance().removeListener(this.giftListener);
            this.giftListener = null;
        }
        this.giftListener = new PkMessageDispatcher();
        this.giftListener.setPkListener(new PkEventRelay(this));
        RoomEventCenter.getInstance().addListener(this.giftListener);
    }

    @Override
    public void onStart(PKStartEntity info) {
        super.onStart(info);
        PKDebugLog.logTrace("zlf:RoomUserPkManager:startPK()");
        this.setPkActive(true);
        this.pkStatus = "pk";
        // Active state and pkStatus are updated even for a null event; only the remaining steps
        // need the payload.
        if (info == null) return;
        this.isLeague = info.isLeague();

        // Flags are cleared and then set for this PK, so league state from an earlier PK does not
        // carry over.
        PkFlags.reset();
        PkFlags.setFlags(true, isLeague);

        this.mulAddr = info.mul_addr;

        // The tag lets isMultiLayout read the address from the container itself.
        this.container.setTag(R.id.tag_data, info.mul_addr);

        // A zero animation cooldown falls back to 10 seconds; e.g. countdown 300 with animation_cd
        // 0 becomes 290, and setupPkView is posted 10 000 ms later.
        long animationDelay = info.animation_cd == 0 ? 10 : info.animation_cd;

        // Mutates the incoming entity, so setupPkView and the presenters later see the shortened
        // countdown.
        info.countdown -= animationDelay;
        RoomUserPkManager self = this;

        // Posted at once, ahead of the delayed setup, so the users appear while the animation
        // plays.
        uiHandler.post(() -> self.showPkScene(info));

        LiveModel model = liveModel;
        // Public rooms only reset the score panel; otherwise the full view is set up after the
        // animation delay and the PK resources are loaded.
        if (model != null && model.isPublic()) {
            PkScoreListener score = ((PkScoreListener) getPkPanel());
            if (score != null) {
                score.onReset();
            }
        } else {
            PKDebugLog.logTrace("zlf:RoomUserPkManager:startPK() from link start handle ui. delayTime:"
                    + animationDelay);
            uiHandler.postDelayed(() -> self.setupPkView(info), animationDelay * 1000);
            PKResourceManager.getInstance().loadResource(info.resource);
        }

    }

    /**
     * Needs both sides; away is passed before home, the same order handleMultiStream uses.
     */
    private void showPkScene(PKStartEntity info) {
        PkScoreListener pkScore = (PkScoreListener) getPkPanel();
        if (pkScore == null || info.home == null || info.away == null) {
            return;
        }
        pkScore.onUsersUpdated(info.away, info.home);
        parseStageType(info.stream_addr);
    }

    /**
     * Runs after the start animation: the score goes to 0, the background follows league mode, and
     * the opponent view switches to the multi layout when the split layout applies. Then, in
     * order, start data is bound, stage panels are swapped and the room video layout is reset.
     */
    private void setupPkView(PKStartEntity info) {

        PKDebugLog.logTrace("zlf:RoomUserPkManager:startPK() from link start handle ui.");

        PkScoreListener pkScore = (PkScoreListener) getPkPanel();
        if (pkScore != null) {
            pkScore.onScoreChanged(0);
            pkScore.onTimeChanged(isLeagueMode() ? R.drawable.league_room_bg : R.drawable.pk_room_bg);

            if (opponentPkSide != null && opponentPkSide.getPkView() != null && isMultiLayout() && LiveTypeUtils.isMulti(liveModel)) {
                opponentPkSide.getPkView().switchToMultiLayout();
            }

        }
        dispatchStart(info);
        this.showPkLayout(info);
        this.resetRoomVideoLayout();
    }

    /**
     * Acts only when shouldSwitchComposition holds, and then hands the stream address to the
     * panel's showMessage.
     */
    private void parseStageType(String streamAddr) {
        if (!shouldSwitchComposition()) {
            return;
        }
        PkScoreListener pkScore = (PkScoreListener) getPkPanel();
        if (pkScore != null) {
            PKDebugLog.logTrace("zlf:RoomUserPkManager:trySwitchComposition()");
            pkScore.showMessage(streamAddr);
        }
    }

    /**
     * E.g. a multi live with mulAddr null returns true; once a PK supplies a non-empty mul_addr it
     * returns false.
     */
    private boolean shouldSwitchComposition() {
        return TextUtils.isEmpty(mulAddr) && LiveTypeUtils.isMulti(liveModel);
    }

    private void dispatchStart(PKStartEntity info) {
        if (opponentPkSide != null) {
            this.opponentPkSide.bindPkStart(info);
        }
    }

    /**
     * Public rooms only reset the panel. Otherwise the chain runs in order: checkPkFail drops
     * failed or non-PK responses, handleMultiStream applies users and layout, non-private rooms
     * are filtered out, scheduleAnimation fills the delay holder, and the UI steps and resource
     * loading run on the main thread.
     */
    public void checkPkStatus() {
        // Mutable holder shared by the chain's lambdas: scheduleAnimationDelay writes it and
        // buildStartEntity subtracts it from the countdown.
        VolatileRef<Long> delay = VolatileRef.of(0L);
        LiveModel model = this.liveModel;
        if (model != null && model.isPublic()) {
            PkScoreListener score = ((PkScoreListener) getPkPanel());
            if (score != null) {
                score.onReset();
            }
        } else {
            PKDebugLog.logTrace("zlf:RoomUserPkManager:checkPkStatus");
            RoomUserPkManager self = this;
            Subscription subscription = this.requestPkInfo(liveModel.stream_addr)
                    .filter(response -> self.checkPkFail(response))
                    .map(HttpResponse2::getResultEntity)
                    .doOnNext(info -> self.handleMultiStream(info))
                    .filter(info -> self.isPrivateLive(info))
                    .doOnNext(info -> self.scheduleAnimation(delay, info))
                    .delay(delay.getValue(), TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(info -> self.handleUiAsync(delay, info))
                    .doOnNext(info -> self.playResource(info))
                    .subscribe(new DefaultSubscriber("RoomUserPkManager  checkPkStatus"));
            // Added so release2 can cancel it.
            subscriptions.add(subscription);
        }
    }

    /**
     * True only for a successful response with an entity whose status is not "other". A failed
     * response makes the panel call onResultShown then onReset; a successful one with status
     * "other" only calls onReset.
     */
    private Boolean checkPkFail(HttpResponse2<PKInfoEntity> response) {
        boolean b = response != null && response.isSuccess() && response.getResultEntity() != null;
        boolean pking = b && !TextUtils.equals("other", response.getResultEntity().status);
        PKDebugLog.logTrace("zlf:RoomUserPkManager:checkPKFail b=" + b + " pking=" + pking + " pkinfo=" + ((response != null) ? response.getResponseString() : "null"));

        if ((!b) || (!pking)) {
            PkScoreListener pkScore = (PkScoreListener) getPkPanel();
            if (pkScore != null) {
                if (!b) {
                    pkScore.onResultShown();
                }
                pkScore.onReset();
            }
        }
        return b && pking;
    }

    private void handleMultiStream(PKInfoEntity info) {
        this.setPkActive(true);
        this.mulAddr = info.mul_addr;
        this.container.setTag(R.id.tag_data, info.mul_addr);
        PKDebugLog.logTrace("zlf:RoomUserPkManager:multiStream = " + info.mul_addr);
        // League mode here comes from areaid, whereas onStart uses info.isLeague().
        this.isLeague = (info.areaid == 6);

        PkFlags.reset();
        PkFlags.setFlags(true, isLeague);

        PkScoreListener pkScore = (PkScoreListener) getPkPanel();
        pkScore.onUsersUpdated(info.info.away, info.info.home);
        // The panel is reset only outside the split layout, then given score 0 and the background
        // for the mode.
        if (!isMultiLayout()) {
            pkScore.onReset();
        }
        pkScore.onScoreChanged(0);
        pkScore.onTimeChanged(isLeagueMode() ? R.drawable.league_room_bg : R.drawable.pk_room_bg);
        if (opponentPkSide != null && opponentPkSide.getPkView() != null && isMultiLayout() && LiveTypeUtils.isMulti(liveModel)) {
            opponentPkSide.getPkView().switchToMultiLayout();
        }
        parseStageType(info.stream_addr);
    }


    /**
     * Ignores the info and checks only the room, so the chain continues just for rooms that are
     * not public.
     */
    private Boolean isPrivateLive(PKInfoEntity info) {
        LiveModel model = this.liveModel;
        return model != null && !model.isPublic();
    }

    private void scheduleAnimation(VolatileRef<Long> delay, PKInfoEntity info) {
        scheduleAnimationDelay(info, delay);
    }

    private void handleUiAsync(VolatileRef<Long> delay, PKInfoEntity info) {
        handleUi(info, delay);
    }

    private void playResource(PKInfoEntity info) {
        PKResourceManager.getInstance().loadResource(info.info.resource);
    }

    /**
     * Converts the polled info into a start entity whose countdown is reduced by the delay,
     * unbinds it from the opponent side, posts applyPkStart and resets the layout. Unless stage is
     * 1, the occupy-screen check is posted 2 seconds later.
     */
    private void handleUi(PKInfoEntity pkInfo, VolatileRef<Long> delay) {
        PKDebugLog.logTrace("zlf:RoomUserPkManager:handleUI");

        PKStartEntity info = buildStartEntity(pkInfo, delay);
        this.isLeague = info.isLeague();
        opponentPkSide.unbindPkStart(info);
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.applyPkStart(info, pkInfo));
        // Runs on the calling thread, which the chain's observeOn makes the main thread, rather
        // than being posted.
        refreshTask.run();

        if (pkInfo.stage == 1) {
            PKDebugLog.logTrace("handleUI--------pkInfo.state = 1 do nothing");
        } else {
            uiHandler.postDelayed(() -> self.updateOccupyScreen(pkInfo), TimeUnit.SECONDS.toMillis(2));
        }
    }


    private void applyPkStart(PKStartEntity info, PKInfoEntity pkInfo) {
        applyPkInfo(info, pkInfo);
    }

    /**
     * Starts the occupy-screen effect only when the PK countdown is in (8, 30], the occupy
     * countdown is at least 2, and the status is neither "penalty" nor "other" (the local flag
     * named penalty holds exactly that). The occupy countdown loses the 2 seconds this check
     * waited: e.g. countdown 20 with occupy 10 starts the effect at 8.
     */
    private void updateOccupyScreen(PKInfoEntity pkInfo) {
        PKDebugLog.logTrace("zlf:RoomUserPkManager:handleUI:" + "pkInfo.countdown=" + pkInfo.countdown + " occupyCountdown:" + ((pkInfo.occupy_screen != null) ? pkInfo.occupy_screen.getCountdown() : 0));
        boolean penalty = !TextUtils.equals("penalty", pkInfo.status) && !TextUtils.equals("other", pkInfo.status);
        if (pkInfo.countdown <= 30 && pkInfo.countdown > 8 && pkInfo.occupy_screen != null && pkInfo.occupy_screen.getCountdown() >= 2 && penalty) {
            PKStartOccupyScreenEntity occupyScreen = pkInfo.occupy_screen;
            occupyScreen.setCountdown(occupyScreen.getCountdown() - 2);
            this.onStartOccupyScreen(pkInfo.occupy_screen);
            PKDebugLog.logTrace("zlf:RoomUserPkManager:handleUI:" + "beginOccupyScreen");
        }
    }

    public void resetPkView() {
        if (opponentPkSide != null) {
            opponentPkSide.resetPkWindow();
        }
    }

    public RoomUserPkManager setRootView(View view) {
        viewRef = new WeakReference<>(view);
        return this;
    }

    /**
     * Weak, so this manager does not keep the root view alive.
     */
    private WeakReference<View> viewRef;

    public RoomUserPkManager setGiftContainer(PkGiftContainer giftContainer) {
        this.giftContainer = giftContainer;
        return this;
    }

    public void setPkOverlayVisible(boolean v) {
        if (opponentPkSide != null) {
            opponentPkSide.setVisible(v);
        }
    }

    /**
     * The context is only checked; the layout work goes through layoutVideo.
     */
    public void layoutPkWindow(Context context, int lef, int t, int r, int b) {
        PkAssertions.ensureState(context != null);

        layoutVideo(lef, t, r, b);
    }


    /**
     * In the split layout each video gets half the width after the padding and a height of width
     * times 1.3333; e.g. width 722 gives (722 - 2) / 2 = 360 and height 480. Otherwise the layout
     * size is returned unchanged.
     */
    public Size computeVideoSize(int videoLayoutWidth, int videoLayoutHeight) {
        int videoWidth;
        int videoHeight;
        if (isMultiLayout()) {
            videoWidth = (videoLayoutWidth - getScreenPadding()) / 2;
            videoHeight = (int) (videoWidth * 1.3333333730697632);
        } else {
            videoWidth = videoLayoutWidth;
            videoHeight = videoLayoutHeight;
        }
        return new Size(videoWidth, videoHeight);
    }


    public int getOverlayType() {
        return isSingleStream() ? 53 : 51;
    }

    public void updateMineSide() {
        if (opponentPkSide != null && opponentPkSide.getPkView() != null) {
            PkPlayerContract.PkWindowData data = opponentPkSide.getDataModel();
            // When the window data knows my user, the mute indicator follows whether that user is
            // on my side.
            if (data != null && data.getMyUser() != null) {
                boolean leftMine = data.getMyUser().isMineSide();
                opponentPkSide.getPkView().showMute(leftMine);
            } else {
                opponentPkSide.getPkView().showMute(true);
                opponentPkSide.getPkView().showMute(false);
            }
        }
    }

    /**
     * onPkFinished is called at once; onScoreChanged(1) is scheduled on a new main-thread worker,
     * so it runs after the current main-thread work.
     */
    private void resetRoomVideoLayout() {
        PkAssertions.ensureState(getPkPanel() != null);

        PkScoreListener score = (PkScoreListener) getPkPanel();
        if (score != null) {
            score.onPkFinished();
        }
        PKDebugLog.logTrace("zlf:RoomUserPkManager:tryToResetRoomVideoLayout() called" + " isMultiLayout: " + isMultiLayout() + " mRoomCallBack null? : " + (getPkPanel() == null));

        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> applyFullScore(score));
    }

    private static void applyFullScore(PkScoreListener score) {
        if (score != null) {
            score.onScoreChanged(1);
        }
    }

    private int getScreenPadding() {
        return 2;
    }


    /**
     * A String tag on the container takes precedence over mulAddr; either way a non-empty address
     * and a multi live are both needed. E.g. a tag of "" returns false even if mulAddr is set.
     */
    public boolean isMultiLayout() {
        FrameLayout container = this.container;
        if (container != null) {
            Object data = container.getTag(R.id.tag_data);
            if (data != null && data instanceof String) {
                return !TextUtils.isEmpty((String) data) && LiveTypeUtils.isMulti(liveModel);
            }
        }
        return !TextUtils.isEmpty(mulAddr) && LiveTypeUtils.isMulti(liveModel);
    }


    /**
     * Sets the delay only on a transition to "pk": a zero cooldown or duration gives 1 second,
     * otherwise computeAnimationDelay decides. When not starting, the holder keeps 0.
     */
    private void scheduleAnimationDelay(PKInfoEntity info, VolatileRef<Long> delay) {
        if (!isPkStarting(info)) {
            return;
        }
        if (info.animation_cd == 0 || info.pk_duration == 0) {
            delay.setValue(1L);
            return;
        }

        delay.setValue(computeAnimationDelay(info));
    }

    /**
     * Copies the polled info into a start entity, which requires pkInfo.info to be non-null; e.g.
     * countdown 295 with delay 5 gives 290.
     */
    private PKStartEntity buildStartEntity(PKInfoEntity pkInfo, VolatileRef<Long> delay) {
        PKStartEntity info = new PKStartEntity();
        PKInfoIncludeUser entity = pkInfo.info;
        info.countdown = pkInfo.countdown - delay.getValue();
        info.home = entity.home;
        info.away = entity.away;
        info.mul_addr = pkInfo.mul_addr;
        info.areaid = pkInfo.areaid;
        info.pk_barrage = pkInfo.pk_barrage;
        info.resource = pkInfo.info.resource;
        info.stage = pkInfo.stage;
        info.cool_time_stage = pkInfo.cool_time_stage;
        info.kill_time = pkInfo.kill_time;
        info.kill_lead_uid = pkInfo.kill_lead_uid;
        info.play_tip = pkInfo.play_tip;
        info.pk_mul_kill_time = pkInfo.pk_mul_kill_time;
        return info;
    }

    /**
     * Start data is bound unless a penalty is already shown locally, and the ratio is applied
     * outside league mode. The container is emptied before the PK layout or the penalty panel is
     * attached, and the penalty panel attaches only when the server reports "penalty" and local
     * state does not.
     */
    private void applyPkInfo(PKStartEntity info, PKInfoEntity pkInfo) {
        if (info == null) {
            return;
        }
        if (!TextUtils.equals("penalty", this.pkStatus)) {
            this.dispatchStart(info);
        }
        if (this.stageHandler != null && !info.isLeague()) {
            this.stageHandler.setRatio(pkInfo.ratio);
        }
        if (this.container != null && this.stageHandler != null) {
            this.container.removeAllViews();
            PKStartEntity pkStart = info;

            if (isPkStarting(pkInfo)) {
                this.showPkLayout(pkStart);
            }
            /** 联赛模式下不显示惩罚控件 */
            if (!info.isLeague() && checkPenaltyStart(pkInfo)) {
                stageHandler.attachPanel(this, container, pkStart);
                if (pkInfo.result != null) {
                    String title = getCountdownText(pkInfo);
                    // Reuses the start entity's countdown, already reduced by the animation delay.
                    PKResultCDEntity countdown = new PKResultCDEntity(title, pkStart.countdown);
                    stageHandler.onResultCountDown(countdown);
                }

                PKResultEntity result = pkInfo.result;
                stageHandler.onResultWithInfo(result, false, pkInfo);
            }
        }
    }

    /**
     * Detaches the stage panel from the container; outside league mode the first-blood tip check
     * is then posted.
     */
    private void showPkLayout(PKStartEntity info) {
        if (container != null && stageHandler != null) {
            stageHandler.detachPanel(this, container, info);
        }
        if (info.isLeague()) return;
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showFirstBloodTip());
    }

    /**
     * The tip goes out as a hint event on EventBus only when both sides still have zero income,
     * the stage presenter has not shown first blood, the per-user count allows it and the activity
     * is alive; the count is then updated.
     */
    private void showFirstBloodTip() {
        PkPanelContract.PkDataSource dataSource = stageHandler.getDataSource();
        if (dataSource == null) return;
        if (dataSource.getMyUserInfo() != null && dataSource.getOpponentInfo() != null) {
            if (shouldShowFirstBloodTip() && !stageHandler.isFirstBloodShown() && dataSource.getMyUserInfo().getIncome() == 0 && dataSource.getOpponentInfo().getIncome() == 0) {
                Activity activity = activityRef.get();
                if (activity == null) return;
                RoomHintTipModel model = new RoomHintTipModel();
                model.pos = "gift_wall";
                model.c = "首个礼物赠送20%PK值哟";
                model.show_time = 4;
                model.bgRes = R.drawable.pk_tip_green;
                EventBus.getDefault().post(model);
                markFirstBloodTipShown();
            }
        }
    }

    /**
     * The per-user preference holds "#"-terminated entries, and the tip is allowed while fewer
     * than three exist. E.g. an empty value splits into one empty element and "D#D#" into two,
     * both allowed; "D#D#D#" gives three and blocks it.
     */
    private boolean shouldShowFirstBloodTip() {
        String key = "CONFIG_PK_FIRST_BLOOD_TIP" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        PreferenceStore.StringPreference Cv = PreferenceStore.of(key, "");
        String values = Cv.get();
        String[] split = values.split("#");
        return split.length < 3;
    }

    /**
     * Appends today's formatted date plus "#"; when the first stored entry is another day, the
     * list restarts from empty. split always yields at least one element, so split[0] exists even
     * for an empty value.
     */
    private void markFirstBloodTipShown() {
        String key = "CONFIG_PK_FIRST_BLOOD_TIP" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        PreferenceStore.StringPreference Cv = PreferenceStore.of(key, "");
        String values = Cv.get();
        String date = TimeFormatter.format2(System.currentTimeMillis(), "yyyy-MM-dd");

        String[] split = values.split("#");
        if (!TextUtils.equals(split[0], date)) {
            values = "";
        }
        values += date + "#";
        Cv.set(values);
    }

    /**
     * Requires pkInfo.result; a winner of 0 picks the tie text, any other value the penalty text.
     */
    private String getCountdownText(PKInfoEntity pkInfo) {
        return pkInfo.result.winner == 0 ? AppContext.getString(R.string.pk_result_countdown_tie) : AppContext.getString(R.string.pk_result_countdown_penalty);
    }


    /**
     * Remaining animation time is the cooldown minus the time already played (duration minus
     * countdown), at least 1. E.g. cooldown 10, duration 300, countdown 295 gives 10 - 5 = 5;
     * countdown 280 gives 10 - 20 = -10, so 1.
     */
    private long computeAnimationDelay(PKInfoEntity info) {
        return info.animation_cd - (info.pk_duration - info.countdown) <= 0 ? 1 : info.animation_cd - (info.pk_duration - info.countdown);
    }

    /**
     * Besides answering, shows the opponent PK window when the server has entered a penalty phase
     * that is not yet local.
     */
    private boolean checkPenaltyStart(PKInfoEntity info) {
        boolean isPenalty = TextUtils.equals("penalty", info.status) && !TextUtils.equals("penalty", this.pkStatus);
        if (opponentPkSide != null && isPenalty) {
            opponentPkSide.showPkWindow();
        }
        return isPenalty;
    }

    /**
     * True only for a transition: server status "pk" while the local state is not yet "pk".
     */
    private boolean isPkStarting(PKInfoEntity info) {
        return TextUtils.equals("pk", info.status) && !TextUtils.equals("pk", pkStatus);
    }

    /**
     * Emits nothing when there is no live model or creator, so checkPkStatus makes no request;
     * responses are observed on the main thread.
     */
    private Observable<HttpResponse2<PKInfoEntity>> requestPkInfo(String streamAddr) {
        if (liveModel == null || liveModel.creator == null) {
            return Observable.empty();
        }

        RoomUserPkManager self = this;
        return Observable.just(liveModel).flatMap(model -> self.fetchPkInfo(streamAddr, model)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Reads the manager's liveModel fields, not the parameter.
     */
    private Observable fetchPkInfo(String streamAddr, LiveModel liveModel) {
        return RoomPkNetManager.fetchPkInfo(this.liveModel.id, this.liveModel.creator.id, streamAddr);
    }

    /**
     * 滚动 PkLayout
     */
    public void scrollPkLayout(int x, int y) {
        if (container != null) {
            container.scrollTo(x, y);
        }
    }

    /**
     * In the split layout the adapted screen width is passed in place of the left edge.
     */
    private void layoutVideo(int l, int t, int r, int b) {
        if (stageHandler != null) {
            if (isMultiLayout()) {
                stageHandler.updateLayout(ScreenLayoutUtil.getAdaptedWidth(), t, r, b);
            } else {
                stageHandler.updateLayout(l, t, r, b);
            }
        }
    }


    private void setPkActive(boolean active) {
        this.surfaceReady = active;
    }

    /**
     * Also true when there is no opponent presenter.
     */
    public boolean isSingleStream() {
        return opponentPkSide == null || !opponentPkSide.isMultiStream();
    }


    @Override
    public void onIncome(PKIncomeEntity info) {
        // The PK is marked active even when the event is then dropped; income is shown only with a
        // payload and a stage presenter that is not released.
        this.setPkActive(true);
        if (stageHandler != null && info != null && info.income != null) {

            if (stageHandler == null || stageHandler.isReleased()) {
                return;
            }

            RoomUserPkManager self = this;
            uiHandler.post(() -> self.showIncome(info));
        } else {
            return;
        }
    }

    private void showIncome(PKIncomeEntity info) {
        this.stageHandler.onIncome(info);
    }

    @Override
    public void onResultCountdown(PKResultCDEntity countdown) {
        super.onResultCountdown(countdown);
        this.setPkActive(true);

        if (countdown == null) return;

        // Set before the UI post, so a later applyPkInfo neither rebinds start data nor reattaches
        // the penalty panel.
        this.pkStatus = "penalty";

        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showResultCountdown(countdown));
    }

    private void showResultCountdown(PKResultCDEntity countdown) {
        if (stageHandler != null && !stageHandler.isReleased()) {
            stageHandler.onResultCountDown(countdown);
        }
        if (opponentPkSide != null) {
            opponentPkSide.showPkWindow();
        }
    }

    @Override
    public void onResult(PKResultEntity result) {
        super.onResult(result);
        if (result == null) return;

        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showResult(result));
    }

    /**
     * The result is shown and the panel marked finished only while the stage presenter is not
     * released.
     */
    private void showResult(PKResultEntity result) {
        if (stageHandler != null && !stageHandler.isReleased()) {
            IKLog.info("PK:RoomUserPkManager:pkResult: isFromLink = true");
            this.stageHandler.onResult(result, true);
            PkScoreListener score = (PkScoreListener) getPkPanel();
            if (score != null) {
                score.onPkFinished();
            }
        }
    }

    @Override
    public void onEnd(PKEndEntity end) {
        super.onEnd(end);
        // State is reset on the calling thread; the view cleanup is posted, and its clearAll
        // empties the shared handler, dropping UI work still queued such as a delayed setupPkView.
        this.pkStatus = "other";
        EventBus.getDefault().post(new PkBlankHolder());
        this.setPkActive(false);
        this.isLeague = false;
        PkFlags.reset();

        RoomUserPkManager self = this;
        uiHandler.post(() -> self.resetAfterEnd());
    }

    /**
     * clearAll runs before the opponent window refresh, so the refresh sees an empty container and
     * a null mulAddr.
     */
    private void resetAfterEnd() {
        this.clearAll();
        this.refreshPkSide();
        PkScoreListener score = (PkScoreListener) getPkPanel();
        if (score != null) {
            score.onPkReady();
        }
    }

    @Override
    public void onRankingList(PKRankingListModel rankingList) {
        // Event handlers from here on only post to the main looper; the posted method checks the
        // stage presenter when it runs.
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showRanking(rankingList));
    }

    private void showRanking(PKRankingListModel rankingList) {
        if (stageHandler != null) {
            stageHandler.onRankingReceived(rankingList);
        }
    }

    @Override
    public void onMessage(String message) {
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showNotice(message));
    }

    private void showNotice(String message) {
        if (stageHandler != null && !stageHandler.isReleased()) {
            stageHandler.onMessage(message);
        }
    }

    @Override
    public void onWarning(String warning) {
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showSubtitle(warning));
    }

    private void showSubtitle(String message) {
        if (stageHandler != null) {
            stageHandler.onWarning(message);
        }
    }

    @Override
    public void onFirstBlood(PKFirstBloodEntity firstBlood) {
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showFirstBlood(firstBlood));
    }

    private void showFirstBlood(PKFirstBloodEntity firstBlood) {
        if (stageHandler != null && !stageHandler.isReleased()) {
            this.stageHandler.onFirstBlood(firstBlood);
        }
    }

    @Override
    public void onStreak(PKStreakEntity streak) {
        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showStreak(streak));
    }

    private void showStreak(PKStreakEntity streak) {
        if (stageHandler != null && !stageHandler.isReleased()) {
            this.stageHandler.onStreak(streak);
        }
    }

    /**
     * @param result      结果
     * @param countdown   倒计数
     * @param streak      连胜
     * @param medalEntity 勋章实体
     */
    @Override
    public void onResultDetail(PKResultEntity result, PKResultCDEntity countdown, PKStreakEntity streak, PKSubRankingMedalEntity medalEntity) {
        // The base class handles the details first; the combined result is then shown with the
        // gift container on the main thread.
        super.onResultDetail(result, countdown, streak, medalEntity);

        RoomUserPkManager self = this;
        uiHandler.post(() -> self.showGiftResult(result, countdown, streak, medalEntity));
    }

    private void showGiftResult(PKResultEntity result, PKResultCDEntity countdown, PKStreakEntity streak, PKSubRankingMedalEntity medalEntity) {
        if (stageHandler != null) {
            IKLog.info("zlf:RoomUserPkManager:onSendGift: ");
            stageHandler.showGiftContainer(giftContainer, result, countdown, streak, medalEntity);
        }
    }

    /**
     * isAttachedToWindow exists from KITKAT, so older versions remove views unconditionally, while
     * newer ones leave a detached container's children in place. Removal exceptions are only
     * printed. shouldSwitchComposition is checked before mulAddr is cleared, so the panel gets the
     * room's own stream address only if no multi-stream address was set.
     */
    private void clearAll() {
        IKLog.info("zlf:RoomUserPkManager:clearAll: ");
        if (this.container != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (this.container.isAttachedToWindow()) {
                        this.container.removeAllViews();
                    }
                } else {
                    this.container.removeAllViews();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (opponentPkSide != null) {
            opponentPkSide.stopPlayback();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        PkScoreListener score = (PkScoreListener) getPkPanel();
        if (score != null && shouldSwitchComposition()) {
            score.showMessage(liveModel.stream_addr);
        }
        this.mulAddr = null;
    }

    private void refreshPkSide() {

        if (opponentPkSide != null) {
            opponentPkSide.refreshPkWindow();
        }

    }

    public void onPause() {

    }

    /**
     * Order: flags and panel reset, layout task removed, stage stopped, subscriptions cleared,
     * gift listener unregistered, activity reference cleared, gift container released, then
     * clearAll. With the activity reference cleared, getWindowTop2 afterwards returns 0.
     */
    public void release2() {
        PKDebugLog.logTrace("zlf:RoomUserPkManager:release()");

        PkFlags.reset();

        PkScoreListener score = (PkScoreListener) getPkPanel();
        if (score != null) {
            score.onPkReady();
        }

        uiHandler.removeCallbacks(refreshTask);
        refreshTask = null;

        if (stageHandler != null)
            stageHandler.onPkStop();

        if (subscriptions != null) subscriptions.clear();
        if (giftListener != null) {
            RoomEventCenter.getInstance().removeListener(giftListener);
            giftListener = null;
        }
        if (activityRef != null)
            activityRef.clear();

        if (giftContainer != null)
            giftContainer.release();

        clearAll();
    }


    /**
     * 得到窗口的Top
     */
    public int getWindowTop2(Context context) {
        // Uses the content view height, or the screen height while it is still 0. In the split
        // layout the dimension resource is returned as is; otherwise the top is negative, from h0
        // (the screen width, or for long screens a value derived from the height). E.g. width
        // 1080: 1080 * 0.196875 * 0.8 = 170.1, so -170.
        Activity activity = activityRef.get();
        if (context != null && activity != null) {
            int realScreenHeight = activity.findViewById(android.R.id.content).getHeight();
            if (realScreenHeight == 0) {
                realScreenHeight = DensityUtils.getScreenHeight(activity);
            }

            int top = context.getResources().getDimensionPixelSize(R.dimen.base_ft_room_pk_margin_top);

            PKDebugLog.logTrace("zlf:RoomUserPkManager:getWindowTop() called with: " +
                    "realScreenHeight = [" + realScreenHeight + "]" +
                    "    (realScreenHeight * (729.0f / 1280))=" + (realScreenHeight * (729.0f / 1280)));

            int realScreenWidth = DensityUtils.getScreenWidth(context);
            realScreenWidth = realScreenWidth == 0 ? AppContext.getScreenSize().getWidth() : realScreenWidth;

            float h0 = (ScreenLayoutUtil.isLongScreen() ? ScreenLayoutUtil.computeHeightForWidth(realScreenHeight) : realScreenWidth) * 1f;

            if (1f > 1.6 && h0 < realScreenHeight) {
                h0 = realScreenHeight;
            }

            if (!isMultiLayout()) {
                top = -((int) (h0 * 0.196875f * 0.8f));
            }

            PKDebugLog.logTrace("zlf:RoomUserPkManager:getWindowTop() called with: windowTop = [" + top + "]");
            return top;
        }
        // Reached when the context or the activity is missing.
        PkAssertions.ensureState(false);
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.stageHandler != null) {
            this.stageHandler.handleConfigChange(newConfig);
        }
    }

    /**
     * Wraps resetRoomVideoLayout as a Runnable; handleUi runs it directly and release2 removes it
     * from uiHandler.
     */
    private class ResetLayoutTask implements Runnable {
        @Override
        public void run() {
            resetRoomVideoLayout();
        }
    }

}
