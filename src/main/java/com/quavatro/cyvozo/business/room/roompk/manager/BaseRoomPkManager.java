/*
 * Tracks the current PK stage, type and play tips from incoming start, stage and fog signals,
 * passes each signal on to stageHandler, and runs an occupy-screen countdown that spans both
 * sides' surface layouts. onStartOccupyScreen uses ScreenLayoutHolder to map the guest and host
 * users to either this manager's own panel or opponentPkSide. It then builds a PkSurfaceTimer with
 * a banner and, 100 ms later, registers the timer as the observer of UI messages through
 * stageHandler. onResultCountdown, onResult and onEnd each post resetOccupyScreen to the main
 * thread, which cancels, finishes and drops the timer. stageHandler and opponentPkSide are never
 * assigned in this class, yet an occupy screen starts only when both are non-null and surfaceReady
 * is true.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPanelContract;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKPlayTipEntiry;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRStageEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResourceBean;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartOccupyScreenEntity;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkEventAdapter;
import com.quavatro.cyvozo.business.room.roompk.ui.message.ControlLayoutProvider;
import com.quavatro.cyvozo.business.room.roompk.ui.message.PkSurfaceTimer;
import com.quavatro.cyvozo.business.room.roompk.ui.message.RoomPkEventSource;
import com.quavatro.cyvozo.business.room.roompk.ui.message.SurfaceControlProvider;
import com.quavatro.cyvozo.business.room.roompk.ui.view.ApproachBannerView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseRoomPkManager extends PkEventAdapter {

    /**
     * Held weakly so this manager does not keep the activity alive; showBanner and
     * onStartOccupyScreen both check get() for null before using it.
     */
    protected final WeakReference<Activity> activityRef;
    private SurfaceControlProvider pkPanel;
    private PkSurfaceTimer occupyScreenTimer;
    /**
     * A value of -1 means unknown. Both 0 and -1 make getCode derive the stage from pkType instead
     * of returning the stored value.
     */
    protected int pkStage;
    protected ArrayList<PKPlayTipEntiry> playTips;
    protected boolean surfaceReady;
    /**
     * A value of 0 or below means unset, and getRoundLimit then reports 8.
     */
    protected int roundLimit;
    protected String pkType;
    protected PkPanelContract.PkPanelPresenter stageHandler;
    protected PkPlayerContract.PkWindowPresenter opponentPkSide;
    /**
     * Set to true only after an occupy screen has fully started, and set back to false by every
     * reset.
     */
    private boolean occupyScreenActive;

    /**
     * Both arguments are required; the activity is kept only weakly, while the panel is held
     * strongly for the manager's lifetime.
     */
    protected BaseRoomPkManager(Activity activity, SurfaceControlProvider pkPanel) {
        PkAssertions.ensureState(activity != null);
        PkAssertions.ensureState(pkPanel != null);
        activityRef = new WeakReference<>(activity);
        this.pkPanel = pkPanel;
    }

    /**
     * Unchecked cast, so the caller chooses T. If the panel is not actually of that type, a
     * ClassCastException is thrown where the result is assigned.
     */
    protected <T extends SurfaceControlProvider> T getPkPanel() {
        return (T) pkPanel;
    }

    @Override
    public void onStart(PKStartEntity entity) {
        super.onStart(entity);

        // 如果收到后台PK的信令,将自加定义默认值
        setPkStage(-1);
        // Because the stage was reset to -1 just before, the next getCode call re-derives it from
        // this type; for example, "pkfog" gives 2.
        pkType = entity.tp;
        playTips = entity.play_tip;

        if (stageHandler != null) {
            stageHandler.onPkStart(entity);
        }
    }

    @Override
    public void onStage(PKRStageEntity entity) {
        super.onStage(entity);
        if (entity == null) {
            return;
        }

        // 重新赋值
        pkStage = entity.stage;
        // The stage is copied straight from the signal. If that value is 0, getCode still falls
        // back to deriving it from pkType.
        playTips = entity.play_tip;

        if (stageHandler != null) {
            stageHandler.onStage(entity);
        }
    }

    @Override
    public void onFog(PKFogEntity entity) {
        super.onFog(entity);
        if (entity == null) {
            return;
        }

        // 如果收到后台PK的信令,将自加定义默认值
        setPkStage(-1);
        pkType = entity.tp;
        playTips = entity.play_tip;

        if (stageHandler != null) {
            stageHandler.onFog(entity);
        }

        // The fog banner is shown only when the resource bundle and its mul_round section are
        // loaded. A null or empty fog_logo still reaches showBanner, flagged as not shown.
        if (PKResourceManager.getInstance().getResource() != null && PKResourceManager.getInstance().getResource().mul_round != null) {
            showBanner(PKResourceManager.getInstance().getResource().mul_round.fog_logo);
        }
    }

    @Override
    public void onFogClosed(PKFogEntity entity) {
        super.onFogClosed(entity);
        if (entity == null) {
            return;
        }

        // 如果收到后台PK的信令,将自加定义默认值
        setPkStage(-1);
        pkType = entity.tp;
        playTips = entity.play_tip;

        if (stageHandler != null) {
            stageHandler.onFogCleared(entity);
        }

        if (PKResourceManager.getInstance().getResource() != null && PKResourceManager.getInstance().getResource().mul_round != null) {
            // This mirrors onFog, but uses the kill_logo image once the fog is cleared.
            showBanner(PKResourceManager.getInstance().getResource().mul_round.kill_logo);
        }
    }

    @Override
    public String getTag() {
        // The tag is the PK type string that getCode passes to parseStageType.
        return pkType;
    }

    public void setPkStage(int pkStage) {
        this.pkStage = pkStage;
    }

    public void setPlayTips(ArrayList<PKPlayTipEntiry> playTips) {
        this.playTips = playTips;
    }

    @Override
    public int getCode() {
        // Worked example: with pkStage at -1 and pkType "PKKILL", the case-insensitive match
        // yields 3, which is stored so later calls skip the parse. An unrecognised type keeps -1
        // and is parsed again on every call.
        if (pkStage == 0 || pkStage == -1) {
            // 根据类型推算阶段
            pkStage = parseStageType(getTag());
        }

        return pkStage;
    }

    @Override
    public ArrayList<PKPlayTipEntiry> getPlayTips() {
        return playTips;
    }

    /**
     * 延迟2s进入倒计时
     */
    public void startOccupyScreenDelayed(PKStartOccupyScreenEntity pkStartOccupyScreenEntity) {
        // prepareOccupyScreen runs on the main thread two seconds later. The subscription is not
        // kept, so nothing in this class cancels the pending call, even if a reset happens in
        // between.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> prepareOccupyScreen(pkStartOccupyScreenEntity), 2, TimeUnit.SECONDS);
    }

    /**
     * 倒计时减3后开启霸屏
     */
    private void prepareOccupyScreen(PKStartOccupyScreenEntity pkStartOccupyScreenEntity) {
        PKDebugLog.logTrace("jdoe:RoomUserPkManager:preBeginOccupyScreen:开启三局两胜模式霸屏");
        // This changes the entity in place before handing it on; for example, a countdown of 30
        // becomes 27.
        pkStartOccupyScreenEntity.setCountdown(pkStartOccupyScreenEntity.getCountdown() - 3);
        onStartOccupyScreen(pkStartOccupyScreenEntity);
    }

    /**
     * 开始霸屏
     */
    @Override
    public void onStartOccupyScreen(PKStartOccupyScreenEntity entity) {
        PkAssertions.ensureState(entity != null);
        PkAssertions.ensureState(stageHandler != null);
        PkAssertions.ensureState(activityRef != null);

        PKDebugLog.logTrace("jdoe:beginOccupyScreen() called with: pkStartOccupyScreenEntity = [" + entity + "]");

        // Each call resolves the layouts afresh from the current users and panels; nothing is
        // cached between occupy screens.
        ScreenLayoutHolder holder = new ScreenLayoutHolder();
        RoomSurfaceControlLayout firstLayout = holder.getFirstSideLayout();
        RoomSurfaceControlLayout secondLayout = holder.getSecondSideLayout();
        FrameLayout bannerContainer = holder.getBannerContainer();

        PkAssertions.ensureState(firstLayout != null);
        PkAssertions.ensureState(secondLayout != null);
        PkAssertions.ensureState(bannerContainer != null);

        // Startup continues only when both side layouts, the banner container, stageHandler and a
        // live activity all exist and surfaceReady is true. Otherwise it logs and returns without
        // creating a timer, leaving occupyScreenActive unchanged.
        boolean valid = false;
        if (firstLayout != null) {
            if (secondLayout != null) {
                if (bannerContainer != null) {
                    if (stageHandler != null) {
                        if (activityRef != null && activityRef.get() != null) {
                            if (surfaceReady) {
                                valid = true;
                            }
                        }
                    }
                }
            }
        }

        if (!valid) {
            PKDebugLog.logTrace("jdoe:beginOccupyScreen fail!");
            PkAssertions.ensureState(false);
            return;
        }

        Activity activity = activityRef.get();

        // 启动秒表倒计时，启动判断流程
        long duration = entity.getCountdown();

        PKResourceBean resource = PKResourceManager.getInstance().getResource();
        String resourcePath = null;
        // resourcePath stays null when the resource bundle or its occupy_screen section is
        // missing, and the timer receives that null.
        if (resource != null && resource.occupy_screen != null) {
            String beam = resource.occupy_screen.beam;
            resourcePath = PKResourceManager.getInstance().getResourcePath(beam);
        }
        // 配置秒表倒计时
        occupyScreenTimer = new PkSurfaceTimer(activity, this, firstLayout, secondLayout, bannerContainer, duration, resourcePath);
        ApproachBannerView approachBannerView = new ApproachBannerView(activity, R.drawable.zz);
        approachBannerView.setmBannerUrl(entity.bannerUrl);
        approachBannerView.setNotShow(entity.notShow);
        occupyScreenTimer.bindBanner(approachBannerView);
        occupyScreenTimer.start();

        // 设置UI界面消息的监听
        AndroidSchedulers.mainThread().createWorker().schedule(this::registerOccupyObserver, 100, TimeUnit.MILLISECONDS);
        occupyScreenActive = true;
    }

    /**
     * 注册秒表倒计时的观察者,UI层消息分发
     */
    private void registerOccupyObserver() {
        // The timer is null when a reset ran before this delayed call; in that case no source is
        // attached to stageHandler.
        if (occupyScreenTimer != null) {
            RoomPkEventSource source = new RoomPkEventSource();
            source.addObserver(occupyScreenTimer);
            // stageHandler delivers UI messages to this source, which forwards them to the timer
            // registered as its observer.
            stageHandler.setUiListener(source);
        }

        PKDebugLog.logTrace("jdoe:beginOccupyScreen() called with: registerArticleBooldObservbale" + occupyScreenTimer);
    }

    /**
     * 惩罚开始 终止霸屏的机制
     */
    @Override
    public void onResultCountdown(PKResultCDEntity pkResultCDEntity) {
        super.onResultCountdown(pkResultCDEntity);
        // The reset is posted to the main thread, the same thread that runs the delayed start and
        // the observer registration.
        AndroidSchedulers.mainThread().createWorker().schedule(this::resetOccupyScreen);
        PKDebugLog.logTrace("jdoe:penaltyStart: ");
    }

    /**
     * 恢复界面,PK出结果的时候
     */
    @Override
    public void onResult(PKResultEntity pkResultEntity) {
        super.onResult(pkResultEntity);
        AndroidSchedulers.mainThread().createWorker().schedule(this::resetOccupyScreen);
        PKDebugLog.logTrace("jdoe:pkResult: ");
    }

    /**
     * 本次PK结束恢复界面，本次PK完全结束的时候
     */
    @Override
    public void onEnd(PKEndEntity pkEndEntity) {
        super.onEnd(pkEndEntity);
        AndroidSchedulers.mainThread().createWorker().schedule(this::resetOccupyScreen);
        PKDebugLog.logTrace("jdoe:endPk: ");
    }

    /**
     * 重置霸屏
     */
    public void resetOccupyScreen() {
        // 如果在进行霸屏的准备中或者操作中,那么在移除的情况下,将其取消
        if (occupyScreenTimer != null) {
            // Calling onFinish after cancel still runs the timer's finish handling. Nulling the
            // field afterwards makes a repeated reset, the delayed observer registration and
            // configuration changes all skip the timer.
            occupyScreenTimer.cancel();
            occupyScreenTimer.onFinish();
            occupyScreenTimer = null;
            PKDebugLog.logTrace("jdoe:resetOccupyScreen: ");
        }
        occupyScreenActive = false;
    }

    /**
     * 拼装后台PK状态字段
     */
    private int parseStageType(String tag) {

        // "pkdom", "pkfog" and "pkkill" map to 1, 2 and 3, ignoring case. A null or any other tag
        // returns -1.
        int stage = -1;
        if ("pkdom".equalsIgnoreCase(tag)) {
            stage = 1;
        } else if ("pkfog".equalsIgnoreCase(tag)) {
            stage = 2;
        } else if ("pkkill".equalsIgnoreCase(tag)) {
            stage = 3;
        }
        return stage;
    }

    public int getRoundLimit() {
        // For example, 0 or -5 gives 8, while 3 gives 3.
        return roundLimit <= 0 ? 8 : roundLimit;
    }

    public void setRoundLimit(int roundLimit) {
        this.roundLimit = roundLimit;
    }

    /**
     * 当屏幕旋转接口
     */
    public void onConfigurationChanged(final Configuration configuration) {
        // 延迟处理屏幕旋转
        AndroidSchedulers.mainThread().createWorker().schedule(() -> applyConfigurationChange(configuration), 60, TimeUnit.MILLISECONDS);
    }

    private void applyConfigurationChange(final Configuration configuration) {
        // Does nothing when no occupy screen is running.
        if (occupyScreenTimer != null) {
            occupyScreenTimer.updateForConfiguration(configuration);
        }
    }

    /**
     * This is an inner class, so it reads stageHandler, opponentPkSide and pkPanel at the moment
     * of each call rather than when the holder is created.
     */
    private class ScreenLayoutHolder {
        private RoomSurfaceControlLayout getFirstSideLayout() {
            ControlLayoutProvider viewHolder = getSideView(true);
            // The return value of requireNonNull doubles as the null check; this method yields
            // null when no provider is found.
            if (PkAssertions.requireNonNull(viewHolder) != null) {
                return viewHolder.getControlLayout();
            }
            return null;
        }

        private RoomSurfaceControlLayout getSecondSideLayout() {
            ControlLayoutProvider viewHolder = getSideView(false);
            if (PkAssertions.requireNonNull(viewHolder) != null) {
                return viewHolder.getControlLayout();
            }
            return null;
        }

        /**
         * 根据左右两边的用户选出对应的控件提供者
         */
        private ControlLayoutProvider getSideView(boolean left) {
            {
                PkAssertions.ensureState(stageHandler != null);
                PkAssertions.ensureState(opponentPkSide != null);
                PkAssertions.ensureState(getPkPanel() != null);
            }

            // Both users are needed to decide which side is which; if either is missing, no
            // provider is returned.
            if (stageHandler == null || stageHandler.getGuestUser() == null || stageHandler.getHostUser() == null) {
                return null;
            }

            if (getPkPanel() == null || opponentPkSide == null) {
                return null;
            }

            // 己方一侧返回本方面板，否则返回对方
            if ((left ? stageHandler.getGuestUser() : stageHandler.getHostUser()).isMineSide()) {
                return getPkPanel();
            }

            return opponentPkSide;
        }

        private FrameLayout getBannerContainer() {
            // The banner container always comes from the opponent's PK view, whichever side is
            // this user's.
            if (PkAssertions.requireNonNull(opponentPkSide) != null &&
                    PkAssertions.requireNonNull(opponentPkSide.getPkView()) != null) {
                return opponentPkSide.getPkView().getFrameLayout();
            }
            return null;
        }
    }

    /**
     * 显示横幅
     */
    public void showBanner(String url) {
        // The banner is skipped when the activity has been collected or is finishing.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        ScreenLayoutHolder holder = new ScreenLayoutHolder();
        FrameLayout bannerContainer = holder.getBannerContainer();
        ApproachBannerView approachBannerView = new ApproachBannerView(activity);
        approachBannerView.setmBannerUrl(url);
        // A null or empty URL marks the banner as not shown, but it is still passed to showBanner.
        // The container it receives may be null here, since it is not checked.
        approachBannerView.setNotShow(TextUtils.isEmpty(url));
        approachBannerView.showBanner(bannerContainer, null);
    }
}
