/*
 * Hosts a SpineView inside frame_container and plays gift animations on request through the
 * SpinePlayer controls. Setup is deferred: attaching to a window calls tryInitSpine, which waits
 * for a layout pass, and the SpineView is built only when the soft keyboard covers no more than a
 * third of the screen. playSpine checks the busy flag, the intercept flag and the current room
 * creator. It then zips the loaded head model and two head bitmaps into head entities and hands
 * them to the SpineView on the main thread. Completion, a load error and the two later rejections
 * all end in endSpinePlay, which hides the view and posts one SpineEventConstants per request that
 * got past the busy check.
 */
package com.cyvozo.gift.spine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.spine.SpinePlayer;
import com.cyvozo.gift.spine.entity.SpineHeadModel;
import com.cyvozo.gift.spine.event.SpineEventConstants;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.cyvozo.gift.room.RoomCreatorHelper;
import com.cyvozo.gift.spine.manager.SpineViewManager;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

import org.cocos2dx.lib.SpineHeadEntity;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * spine 背景动画 View
 */

public class SpineContainerView extends CustomBaseViewFrameLayout implements SpinePlayer.SpinePlayerControls {
    /**
     * Passed to the SpineView constructor; tryInitSpine makes it visible, and releaseSpine empties
     * it and sets it to GONE.
     */
    private FrameLayout frameContainer;
    private SpineView spineView;
    /**
     * Set when playSpine accepts a request. It is cleared by endSpinePlay, stop and
     * onAttachedToWindow. While it is set, playSpine returns null, and setGameLandHide uses it to
     * choose alpha 1 or 0.
     */
    private boolean spinePlaying = false;
    /**
     * Set through setCancelled and cleared by stop; a "start_play" event that arrives while it is
     * true is ended at once.
     */
    private boolean intercepted = false;
    /**
     * Main-thread handler for the one-second delayed first play; its pending callbacks are dropped
     * on detach, release and reset.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Collects the load pipelines started by playSpine so that reset can unsubscribe them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Only the value 4 makes setGameLandHide act.
     */
    private int roomKind = 0;
    /**
     * While false, the setAlpha override ignores every call, so the alpha stays frozen at its last
     * value; setGameLandHide toggles it in room kind 4.
     */
    private boolean alphaEnabled = true;

    // init时机为onAttach且获取到屏幕高度
    private boolean initPending = false;
    // attach和detach window时间
    private boolean attached = false;

    // 第一次给Alpha有效，
    private boolean waitingAlpha = true;

    // 渲染时间
    private long playStartTime;

    public SpineContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpineContainerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spine_container;
    }

    /**
     * Before attachment, tryInitSpine returns at once; onAttachedToWindow repeats the attempt.
     */
    @Override
    protected void initViews() {
        frameContainer = (FrameLayout) findViewById(R.id.frame_container);
        tryInitSpine();
    }

    /**
     * Holds the container weakly so the SpineView's listener does not keep it reachable. Once the
     * container is gone, completions are ignored; otherwise each completion ends the current play.
     */
    private static class WeakCompleteListener implements SpineView.CompleteListener {
        private final WeakReference<SpineContainerView> reference;

        WeakCompleteListener(SpineContainerView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void onAnimationComplete(String path) {
            SpineContainerView view = reference.get();
            if (view == null) {
                return;
            }
            view.endSpinePlay();
        }
    }

    /**
     * Without a SpineView the play ends immediately, which releases the busy flag and posts the
     * end event.
     */
    private void playSpineBundle(final String bundlePath, final List<SpineHeadEntity> spineHeadEntities) {
        if (spineView == null) {
            endSpinePlay();
            return;
        }
        final float alpha = this.getAlpha();
        IKLog.info("GiftMessage_SpineContainerView", "SpineContainerView  runAnim()1 bundlePath=" + bundlePath);
        // This branch runs only for the first play on a fresh SpineView while the container is
        // still partly transparent. Example: alpha 0 after stop and waitingAlpha true →
        // resumeView, then playSpineBundleNow after 1000 ms. With alpha 1, or on any later play,
        // the else branch posts at once.
        if (alpha < 1 && waitingAlpha) {
            waitingAlpha = false;
            spineView.resumeView();
            handler.postDelayed(() -> {
                SpineContainerView.this.playSpineBundleNow(bundlePath, spineHeadEntities);
            }, 1000);
        } else {
            // Alpha is raised before posting; if alphaEnabled is false the call has no effect and
            // the view keeps its locked alpha.
            setAlpha(1);
            IKLog.info("GiftMessage_SpineContainerView", "SpineContainerView  runAnim()3 bundlePath=" + bundlePath);
            spineView.postSpineEvent(bundlePath, spineHeadEntities);
        }
    }

    /**
     * Runs from the delayed post, so the SpineView may have been released during the wait; hence
     * the null check. Here alpha goes to 1 after the event is posted.
     */
    private void playSpineBundleNow(String bundlePath, List spineHeadEntities) {
        if (spineView == null) return;
        IKLog.info("GiftMessage_SpineContainerView", "SpineContainerView  runAnim()2 bundlePath="
                + bundlePath);
        spineView.postSpineEvent(bundlePath, spineHeadEntities);
        setAlpha(1);
    }

    /**
     * Reached only from hideSpine while a play is active; it leaves spinePlaying set, so a later
     * completion still ends the play.
     */
    private void pauseSpine() {
        if (spineView == null) return;
        spineView.finishDelayed();
    }

    /**
     * The completion listener is detached first so later completions no longer reach endSpinePlay.
     * Next come exitView, removal of delayed plays that would touch the view, and unregistering
     * from SpineViewManager. Failures are reported to Bugly and swallowed so teardown continues.
     */
    private void releaseSpine() {
        IKLog.info("GiftMessage_SpineContainerView", " release");
        if (spineView != null) {
            spineView.setCompleteListener(null);
            try {
                spineView.exitView();
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("cocosSpineView exitView", e));
            }
            handler.removeCallbacksAndMessages(null);
            spineView = null;
            try {
                SpineViewManager.getInstance().clearContainerView(this);
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("cocosSpineView SingleSpineManager.ins().removeView", e));
            }
        }
        // Runs even when no SpineView existed; a later tryInitSpine makes the container visible
        // again.
        frameContainer.removeAllViews();
        frameContainer.setVisibility(GONE);
        IKLog.info("GiftMessage_SpineContainerView", "  release --end");
    }

    private void tryInitSpine() {
        // initPending stays true until initSpine runs, so repeated calls do not register the
        // layout listener twice.
        if (initPending || !attached) return;
        initPending = true;
        IKLog.info("GiftMessage_SpineContainerView", "  tryInitSpine");
        frameContainer.setVisibility(VISIBLE);
        frameContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void initSpine() {
        // Removing the listener stops further rebuild attempts. If the keyboard check fails,
        // initSpine is not reached and the listener stays to retry on the next layout.
        frameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (spineView == null) {
            IKLog.info("GiftMessage_SpineContainerView", " initSpine");
            // The SpineView is built on the application context with the current screen height.
            // waitingAlpha is re-armed so the first play on the new view gets the delayed start.
            SpineViewManager.getInstance().setContainerView(this);
            int screenHeight = getScreenHeight();
            spineView = new SpineView(this.getContext().getApplicationContext(), frameContainer, screenHeight);
            spineView.setCompleteListener(new SpineContainerView.WeakCompleteListener(this));

            waitingAlpha = true;
        }
        // Cleared even when a view already existed, so later tryInitSpine calls can register
        // again.
        initPending = false;
    }

    /**
     * 获取屏幕的高度
     *
     * @return screenHeight
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        int statusHeight = 0;
        // From API 17 the real metrics include system bars; older devices get the usable display
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            AppContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // Below API 21 the status bar height is subtracted. Example: a 1280 px display with a 50
        // px status bar on API 19 gives 1230; a 2340 px display on API 30 gives 2340.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        }
        return dm.heightPixels - statusHeight;
    }

    @Override
    public SpinePlayer.SpinePlayerControls playSpine(SpineGiftEvent event) {
        IKLog.info("GiftMessage_SpineContainerView", "  playSpine 1");
        if (event != null) {
            IKLog.info("GiftMessage_SpineContainerView", " playSpine:" + event.toString());
        }
        // Returns null when a play is running or the event is null, without posting an end event;
        // the busy flag is set only after this check.
        if (spinePlaying || event == null) {
            IKLog.info("GiftMessage_SpineContainerView", "  playSpine isPlaySpine:" + spinePlaying);
            return null;
        }

        // From here the flag is cleared by endSpinePlay: on the two rejections below, on a load
        // error, or when the SpineView reports completion.
        spinePlaying = true;

        // event.what must not be null; a start_play with no file, or one arriving while
        // intercepted, is ended at once.
        if (event.what.equals("start_play") && (event.filePath == null || intercepted)) {
            IKLog.info("GiftMessage_SpineContainerView", "  playSpine : String what = event.what endSpineGiftPlay");
            endSpinePlay();
            return null;
        }
        int creatorId = RoomCreatorHelper.getCurrentCreatorId();
        // Plays only when the gift's room creator is the current creator; a gift of another room ends
        // the request.
        if (event.roomCreatorUid != creatorId) {
            IKLog.info("GiftMessage_SpineContainerView", " playSpine receiverId:%s  creatorId:%s",
                    event.receiverId, creatorId);
            endSpinePlay();
            return null;
        }
        // zip emits only after the head model and both head bitmaps have each emitted. The
        // combined list is handled on the main thread, and any error becomes a null item through
        // onPlayError, which ends the play.
        Subscription subscription = Observable
                .zip(GiftResourceManager.getInstance().loadSpineHead(event.filePath),
                        GiftResourceManager.getInstance().loadHeadBitmap(event.senderUrl),
                        GiftResourceManager.getInstance().loadHeadBitmap(event.receiverUrl),
                        SpineContainerView::loadSpineHeads)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(spineHeadEntities -> startSpineWithHeads(event, spineHeadEntities))
                .onErrorReturn(this::onPlayError)
                .subscribe(new DefaultSubscriber("cocosSpineView playSpineBegin()"));
        subscriptions.add(subscription);
        // Returning this tells the caller the request was accepted; every rejection above returns
        // null.
        return this;
    }

    private static List loadSpineHeads(SpineHeadModel spineModel, Bitmap sender, Bitmap receiver) {
        return GiftResourceManager.getInstance().buildSpineHeadEntities(spineModel, sender, receiver);
    }

    /**
     * Stamps the start time, then plays the file path with the head entities built by the zip.
     */
    private void startSpineWithHeads(SpineGiftEvent event, List spineHeadEntities) {
        playStartTime = System.currentTimeMillis();
        IKLog.info("GiftMessage_SpineContainerView", " playSpine Subscription 2 --- setGiftEffectPath");
        playSpineBundle(event.filePath, spineHeadEntities);
    }

    /**
     * Ends the play so the busy flag clears and the end event is posted; null is the replacement
     * item handed downstream.
     */
    private List onPlayError(Throwable throwable) {
        IKLog.info("GiftMessage_SpineContainerView", "  playSpine Subscription 3 --- onErrorReturn endSpineGiftPlay");
        endSpinePlay();
        return null;
    }


    /**
     * Goes through the setAlpha override, so it is ignored while alphaEnabled is false.
     */
    @Override
    public SpinePlayer.SpinePlayerControls setPlayerAlpha(float alpha) {
        setAlpha(alpha);
        return this;
    }

    /**
     * Hides the view and, if a play is active, asks the SpineView to finish delayed; spinePlaying
     * stays set.
     */
    @Override
    public SpinePlayer.SpinePlayerControls stopPlay() {
        hideSpine();
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls pause() {
        return this;
    }

    /**
     * Affects only "start_play" events in playSpine, and stays in force until stop clears it.
     */
    @Override
    public SpinePlayer.SpinePlayerControls setCancelled(boolean intercepted) {
        this.intercepted = intercepted;
        return this;
    }

    /**
     * The room kind that setGameLandHide checks.
     */
    @Override
    public SpinePlayer.SpinePlayerControls setRoomKind(int kind) {
        this.roomKind = kind;
        return this;
    }

    @Override
    public SpinePlayer.SpinePlayerControls setGameLandHide(float volume) {
        // Only room kind 4 reacts, and only to exactly 0 or 1. For 0, alpha is set before
        // alphaEnabled is cleared so the 0 is applied, then locked. For 1, the lock is lifted and
        // alpha follows spinePlaying.
        if (roomKind == 4) {
            if (volume == 0f) {
                setAlpha(volume);
                alphaEnabled = false;
            }
            if (volume == 1f) {
                alphaEnabled = true;
                if (spinePlaying) {
                    setAlpha(1);
                } else {
                    setAlpha(0);
                }
            }
        }
        return this;
    }

    @Override
    public void setPresenter(SpinePlayer.SpineCallback presenter) {

    }

    public boolean getSpinePlayState() {
        return spinePlaying;
    }

    /**
     * Clears the busy flag without posting an end event, and rebuilds the SpineView if it was
     * released.
     */
    @Override
    public void stop() {
        setAlpha(0f);
        intercepted = false;
        spinePlaying = false;
        if (spineView == null) {
            tryInitSpine();
        }
    }

    /**
     * Releases the SpineView only; flags and pending loads stay as they are, and stop or a
     * reattach can build a new view.
     */
    @Override
    public void release() {
        releaseSpine();
    }

    @Override
    public void reset() {
        this.releaseSpine();
        // Repeated because releaseSpine clears handler callbacks only when a SpineView exists.
        handler.removeCallbacksAndMessages(null);
        // Unsubscribes loads still in flight; afterwards the composite is dropped.
        subscriptions.clear();
        subscriptions = null;
    }

    /**
     * Always hides the view. The end event is posted only when spinePlaying changes from true to
     * false, so repeated calls post once.
     */
    private void endSpinePlay() {
        IKLog.info("GiftMessage_SpineContainerView", " endSpineGiftPlay");
        setAlpha(0f);
        if (spinePlaying) {
            EventBus.getDefault().post(new SpineEventConstants());
            spinePlaying = false;
        }
    }

    public void hideSpine() {
        setAlpha(0f);
        if (spinePlaying) {
            pauseSpine();
        }
    }


    @Override
    public void setAlpha(float alpha) {
        // Every alpha change in this class, including hiding, passes through this gate.
        if (alphaEnabled) {
            super.setAlpha(alpha);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        // Called on each layout pass until initSpine removes the listener. Without an Activity
        // context it returns early, so no SpineView is built.
        @Override
        public void onGlobalLayout() {
            Context context = getContext();
            if (!(context instanceof Activity)) return;

            IKLog.info("GiftMessage_SpineContainerView", " OnGlobalLayoutListener");
            Rect r = new Rect();
            ((Activity) SpineContainerView.this.getContext()).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(r);

            int screenHeight = DensityUtils.getScreenHeight(context);
            // keyboard is the screen height below the visible frame. Example: screen 1920 and
            // r.bottom 1920 → 0, so the view is built; r.bottom 1100 → 820 > 640, so it waits for
            // the next layout.
            int keyboard = screenHeight - r.bottom;

            // 软键盘未弹出（高度不超过屏幕 1/3）时才初始化
            if (!(keyboard > screenHeight / 3)) {
                initSpine();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A reattached view starts idle; no end event is posted for a play cut off by detaching.
        spinePlaying = false;
        if (spineView == null) {
            tryInitSpine();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The SpineView is kept on detach; only pending delayed plays are dropped.
        attached = false;
        // 移除消息队列
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new screen height to the SpineView, for example after rotation; nothing
        // happens before setup.
        if (spineView == null) return;
        int screenHeight = getScreenHeight();
        spineView.setHeight(screenHeight);
    }
}
