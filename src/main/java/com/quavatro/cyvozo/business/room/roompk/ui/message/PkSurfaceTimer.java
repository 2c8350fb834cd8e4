/*
 * Runs the visual side of a two-sided PK contest: it resizes the two player surfaces, feeds
 * progress updates to a light-pillar animator for each side, and puts the layout back when the
 * contest ends. As an Observer it receives ratio events and queues them as blue/red pairs; as a
 * CountDownTimer it takes the newest pair on each 1.8 s tick and passes it to the two
 * SurfaceController instances. The constructor widens the challenger surface tree at once, then
 * polls every 100 ms until the room surface layout has settled. Event delivery stays off until
 * then. onFinish stops the animators and restores the layout params saved at construction.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.manager.BaseRoomPkManager;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowPlayView;
import com.quavatro.cyvozo.business.room.roompk.ui.view.ApproachBannerView;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class PkSurfaceTimer extends CountDownTimer implements Observer {

    /**
     * Built at the end of the constructor and set to null by onFinish, so a second onFinish skips
     * the animator shutdown.
     */
    private SurfaceController blueController;
    private SurfaceController redController;
    /**
     * Ordered so that poll returns the most recently queued pair (see compareTimestamps); onTick
     * drains it on every tick.
     */
    private final Queue<QueuedEventPair> pendingEvents;

    /**
     * Remembered from the first update call so that onFinish can unregister this observer.
     */
    private Observable observable;
    /**
     * Set true only once adjustRoomSurface has resized the room surface; onTick discards events
     * until then, and onFinish resets it to false.
     */
    private boolean layoutStable = false;
    private RoomSurfaceControlLayout roomSurface;
    private RoomSurfaceControlLayout challengerSurface;
    private final WeakReference<Activity> activityRef;

    /**
     * The layout params saved below are the originals captured before resizing; restoreView puts
     * them back onto the same views.
     */
    private FrameLayout.LayoutParams roomParentParams;
    private FrameLayout.LayoutParams roomSurfaceParams;
    private FrameLayout.LayoutParams challengerParentParams;
    private FrameLayout.LayoutParams challengerGrandParams;
    private ViewGroup.LayoutParams challengerWrapperParams;
    private ViewGroup.LayoutParams challengerOriginalParams;
    /**
     * True only for a RoomUserPkManager; it decides whether the room surface is shifted up by the
     * status bar height while its parent is shifted down by the same amount.
     */
    private final boolean statusBarAdjusted;

    /**
     * Duration is in seconds and ticks arrive every 1800 ms, so a 60 s contest gives about 33
     * ticks. The surface whose grandparent is a RoomPkWindowPlayView becomes the challenger and
     * the other becomes the room surface, whichever colour each one carries. On any exception
     * during resizing, the timer is cancelled and onFinish reapplies whatever params were saved up
     * to that point. The controllers are built after the resizing, and each one attaches its own
     * animator.
     */
    public PkSurfaceTimer(Activity context, BaseRoomPkManager pkManager, RoomSurfaceControlLayout blueSurface, RoomSurfaceControlLayout redSurface, FrameLayout lightPillarsContainerView, long duration, String svgPath) {
        super(TimeUnit.SECONDS.toMillis(duration), 1800L);
        PkAssertions.ensureState(blueSurface != null);
        PkAssertions.ensureState(redSurface != null);
        PkAssertions.ensureState(lightPillarsContainerView != null);
        PkAssertions.ensureState(pkManager != null);
        PkAssertions.ensureState(duration > 0);

        Log.e("jdoe", "blue : " + blueSurface + " \n,red : " +redSurface);
        pendingEvents = new PriorityQueue<>();
        activityRef = new WeakReference<>(context);
        // Expected hierarchy for the challenger: surface, then a ViewGroup wrapper inside a
        // RelativeLayout-style container, then a RoomPkWindowPlayView, then a FrameLayout root.
        // Each level is cast without checks, so a different nesting throws and ends in the catch
        // below.
        if (blueSurface.getParent().getParent() instanceof RoomPkWindowPlayView) {
            this.challengerSurface = blueSurface;
            this.roomSurface = redSurface;
        } else {
            this.challengerSurface = redSurface;
            this.roomSurface = blueSurface;
        }
        statusBarAdjusted = pkManager instanceof RoomUserPkManager;
        // 启动调整逻辑
        try {
            Activity attachContext = activityRef.get();
            if (attachContext == null) {
                return;
            }
            if (this.challengerSurface != null) {
                FrameLayout rootSurface = (FrameLayout) this.challengerSurface.getParent().getParent().getParent();
                challengerParentParams = (FrameLayout.LayoutParams) rootSurface.getLayoutParams();
                PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() 挑战者播放器PPP原始Gravity(challengerSurface.getParent().getParent().getParent().gravity == Gravity.RIGHT)= [" + (challengerParentParams.gravity == Gravity.RIGHT) + " , width : " + challengerParentParams.width+ " ,height : " + challengerParentParams.height);
                // The root grows to 1.44 times its width and keeps its height, gravity and top
                // margin; for example, a width of 500 px becomes 720 px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (challengerParentParams.width * 1.44f), challengerParentParams.height);
                params.gravity = challengerParentParams.gravity;
                params.topMargin = challengerParentParams.topMargin;
                rootSurface.setLayoutParams(params);
                PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() 挑战者播放器PPP新的Gravity(params.gravity == Gravity.RIGHT)= [" + (params.gravity == Gravity.RIGHT) + " ,width : " + params.width  + " ,height : " + params.height);

                RoomPkWindowPlayView surfaceWrapper = (RoomPkWindowPlayView) this.challengerSurface.getParent().getParent();
                challengerGrandParams = (FrameLayout.LayoutParams) surfaceWrapper.getLayoutParams();
                PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() 挑战者PP播放器原始(challengerSurfacePLayoutParams.gravity == Gravity.RIGHT)= [" + (challengerGrandParams.gravity == Gravity.RIGHT) + "");
                // The RoomPkWindowPlayView fills the widened root and takes the root's gravity, so
                // the extra width opens on the side opposite the anchored edge.
                FrameLayout.LayoutParams surfaceNewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                surfaceNewParams.gravity = challengerParentParams.gravity;
                surfaceWrapper.setLayoutParams(surfaceNewParams);
                PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() 挑战者PP播放器新的(surfaceNewParams.gravity == Gravity.RIGHT)= [" + (surfaceNewParams.gravity == Gravity.RIGHT) + "");

                ViewGroup wrappedSurface = (ViewGroup) this.challengerSurface.getParent();
                challengerWrapperParams = wrappedSurface.getLayoutParams();
                RelativeLayout.LayoutParams contentParamsNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The wrapper is pinned to the right or left edge to match the root's gravity,
                // which keeps the surface on the same side as before.
                contentParamsNew.addRule(challengerParentParams.gravity == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
                wrappedSurface.setLayoutParams(contentParamsNew);

                challengerOriginalParams = this.challengerSurface.getLayoutParams();
                // The surface itself keeps the root's original width (500 px in the example
                // above), so the video stays its old size inside the larger container.
                FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(challengerParentParams.width, challengerParentParams.height);
                surfaceParams.gravity = challengerParentParams.gravity;
                this.challengerSurface.setLayoutParams(surfaceParams);
                PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() 挑战者播放器新的(surfaceNewParams.gravity == Gravity.RIGHT)= [" + (surfaceParams.gravity == Gravity.RIGHT) + " ,width : " + surfaceParams.width  + " ,height : " + surfaceParams.height + " ,gravity : " + surfaceParams.gravity);
                this.challengerSurface.requestLayout();
                PKDebugLog.logTrace("jdoe asmith:challengerSurface.requestLayout()");
            }
            // The room surface is resized asynchronously because its layout params may still be at
            // full-screen width when the constructor runs.
            adjustRoomSurface(attachContext);
        } catch (Exception e) {
            PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() called with: context = [" + e + "], ");
            this.cancel();
            onFinish();
        }
        blueController = new SurfaceController(context, blueSurface, lightPillarsContainerView, svgPath, true);
        blueController.attachController(blueController.controller);
        redController = new SurfaceController(context, redSurface, lightPillarsContainerView, svgPath, false);
        redController.attachController(redController.controller);
        PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() called with: context = [" + context + "], " + "blueSourfaceControlLayout = [" + blueSurface + "], redSourfaceControlLayout = [" + redSurface + "], lightPillarsContainerView = [" + lightPillarsContainerView + "], runTime = [" + duration + "], lightParillarPath = [" + svgPath + "]");
    }

    /**
     * Posts a check to the room surface every 100 ms and reposts itself until the surface width
     * drops below two thirds of the screen width. On a 1080 px screen, a width of 720 or more
     * retries and 540 passes. The first pass that succeeds sets layoutStable, which makes later
     * calls return at once. The runnable holds the activity and stops if it is finishing.
     */
    private void adjustRoomSurface(final Activity hostActivity) {
        if (layoutStable) {
            return;
        }
        if (roomSurface != null) {
            roomSurface.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hostActivity == null || hostActivity.isFinishing()) {
                        return;
                    }
                    if (roomSurface != null) {
                        roomSurfaceParams = (FrameLayout.LayoutParams) roomSurface.getLayoutParams();
                        int screenWidth = hostActivity.getResources().getDisplayMetrics().widthPixels;
                        // retry until the room surface has shrunk below two thirds of the screen
                        if (roomSurfaceParams == null || roomSurfaceParams.width >= screenWidth*2/3 ) {
                            adjustRoomSurface(hostActivity);
                            Log.e("jdoe", "roomSurfaceLayout 还没有稳定 : " + (roomSurfaceParams == null ? "null" : "" + roomSurfaceParams.width));
                            return;
                        }
                        // roomSurfaceParams now holds the settled original params that restoreView
                        // reapplies later.
                        layoutStable = true;
                        Log.e("jdoe", "room surface width : " + roomSurfaceParams.width  + " ,height : " + roomSurfaceParams.height + " ,gravity : " + roomSurfaceParams.gravity);
                        FrameLayout.LayoutParams surfaceParamsNew = new FrameLayout.LayoutParams(
                                roomSurfaceParams.width,
                                roomSurfaceParams.height
                        );
                        surfaceParamsNew.gravity = roomSurfaceParams.gravity;
                        // The surface gets a negative top margin equal to the status bar height,
                        // and its parent below gets that height added to its own margin, so the
                        // two offsets cancel and the video stays where it was.
                        surfaceParamsNew.topMargin = statusBarAdjusted ? -StatusBarUtil
                                .getStatusBarHeight(hostActivity) : 0;
                        roomSurface.setLayoutParams(surfaceParamsNew);
                        roomParentParams = (FrameLayout.LayoutParams) ((FrameLayout) roomSurface.getParent()).getLayoutParams();
                        // The parent is widened by 1.44 like the challenger root. Its height is
                        // half of the adapted width, less 2 px, times 4/3; for an adapted width of
                        // 1082, that gives 540 and then 720 px.
                        float width = (float) roomSurfaceParams.width * 1.44f;
                        double ratio = 4.0f / 3.0f;

                        // half the screen width, scaled to 4:3
                        int allPlayWidth = (ScreenLayoutUtil.getAdaptedWidth() - 2) / 2;
                        float height = (float) (allPlayWidth * ratio);
                        FrameLayout.LayoutParams roomSurfaceParams3 = new FrameLayout.LayoutParams((int) width, (int) height);
                        roomSurfaceParams3.gravity = roomSurfaceParams.gravity;
                        roomSurfaceParams3.topMargin = statusBarAdjusted ? StatusBarUtil
                                .getStatusBarHeight(hostActivity) + roomSurfaceParams.topMargin : roomSurfaceParams.topMargin;
                        ((FrameLayout) roomSurface.getParent()).setLayoutParams(roomSurfaceParams3);
                        PKDebugLog.logTrace("jdoe asmith:OccupyScreenEffctive() called with: roomSurfaceLayoutParams.hegith = [" + roomSurfaceParams.height  + "], roomSurfaceLayoutParams.width = [" + roomSurfaceParams.width + "], roomSurfaceLayoutParams.topMargin = [" + roomSurfaceParams.topMargin + "], roomSurfacePLayoutParams.height  = [" +  roomParentParams.height + "] ,room surface params width : " + roomSurfaceParams3.width);
                        roomSurface.requestLayout();
                        PKDebugLog.logTrace("jdoe asmith:roomSurface.requestLayout()");
                    }
                }
            }, 100);
        }
    }

    /**
     * Must be called after the constructor, because it dereferences both controllers, which
     * onFinish sets to null.
     */
    public void bindBanner(ApproachBannerView bannerView) {
        blueController.bindBanner(bannerView);
        redController.bindBanner(bannerView);
    }

    /**
     * Runs on each countdown tick. It uses only the newest queued pair and clears the rest, so at
     * most one update per side is applied every 1.8 s. Before layoutStable is set, every queued
     * event is dropped rather than held.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        PkAssertions.ensureState(blueController != null);
        PkAssertions.ensureState(redController != null);
        PkAssertions.ensureState(pendingEvents != null);
        if (blueController == null || redController == null) {
            pendingEvents.clear();
            return;
        }
        if (pendingEvents == null) {
            return;
        }
        if (!layoutStable) {
            pendingEvents.clear();
            return;
        }
        final QueuedEventPair pair = pendingEvents.poll();
        pendingEvents.clear();
        if (pair != null) {
            ProgressEvent blueEvent = pair.blueEvent;
            final double blueRatio = blueEvent.incomeRatio;
            final int blueUsableWidth = (int) blueEvent.getUsableWidth();

            // The blue side receives the raw ratio and the red side its complement, both with the
            // same usable width as built in update.
            blueController.updateProgress(blueRatio, blueUsableWidth);

            ProgressEvent redEvent = pair.redEvent;
            final double redRatio = redEvent.incomeRatio;
            final int redUsableWidth = (int) redEvent.getUsableWidth();

            redController.updateProgress(redRatio, redUsableWidth);
            PKDebugLog.logTrace("jdoe asmith:onTick() called with: blueEvent = [" + blueEvent + "]   redEvent=" + redEvent);
        }
    }

    /**
     * Pairs one blue and one red event with the moment they were queued. compareTimestamps returns
     * the other pair's time minus this pair's time, so newer pairs sort first: with A at 1000 ms
     * and B at 1005 ms, A.compareTo(B) is 5, and B is polled first.
     */
    private static class QueuedEventPair implements Comparable {
        private final ProgressEvent blueEvent;
        private final ProgressEvent redEvent;
        private final long timestamp;

        @Override
        public int compareTo(Object another) {
            final QueuedEventPair sub = (QueuedEventPair) another;
            return compareTimestamps(sub);
        }

        public QueuedEventPair(ProgressEvent blueEvent, ProgressEvent redEvent) {
            this.blueEvent = blueEvent;
            this.redEvent = redEvent;
            timestamp = System.currentTimeMillis();
        }

        public int compareTimestamps(QueuedEventPair object) {
            return (int) (object.timestamp - timestamp);
        }
    }

    /**
     * Runs when the countdown ends, and also when the constructor catches a failure. It does
     * nothing once the activity has been collected. Otherwise it unregisters from the event
     * source, stops and releases both animators, then restores the original layout.
     */
    @Override
    public void onFinish() {
        PKDebugLog.logTrace("jdoe asmith:onFinish() called Thread.currentThread().getName()=" + Thread.currentThread().getName());
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (observable != null) {
            observable.deleteObserver(this);
            observable = null;
        }
        // Stop comes before release for each side. Setting the controllers to null makes a
        // repeated onFinish skip this block.
        if (blueController != null && redController != null) {
            blueController.start();
            redController.start();
            blueController.release();
            redController.release();
            blueController = null;
            redController = null;
        }
        layoutStable = false;
        restoreView();
    }

    /**
     * Reapplies the saved params from the surface outward and posts layout requests for the next
     * frame, after the new params have been attached. The room surface's parent is set to
     * MATCH_PARENT rather than to its saved params. Any exception, including one raised while
     * building the log message, is logged and stops the remaining restores.
     */
    private void restoreView() {
        try {
            PKDebugLog.logTrace("jdoe asmith:restorView() called " +
                    "\nroomSurface=" + roomSurface +
                    "  \nroomSurface.getParent()=" + roomSurface.getParent()
                    + " \nchallengerSurface=" + challengerSurface +
                    " \nchallengerSurface.getParent().getParent()=" + challengerSurface.getParent().getParent()
                    + " \nchallengerSurface.getParent().getParent().getParent()=" + challengerSurface.getParent().getParent().getParent());

            if (roomSurface != null) {
                roomSurface.setLayoutParams(roomSurfaceParams);
                if (roomSurface.getParent() != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    ((FrameLayout) roomSurface.getParent()).setLayoutParams(params);
                    roomSurface.post(() -> {
                        requestRoomParentLayout();
                    });
                }
                if (roomSurface != null) {
                    roomSurface.post(() -> {
                        requestRoomSurfaceLayout();
                    });
                }
            }

            if (challengerSurface != null) {
                // If construction failed before these fields were captured, null params are set
                // here as they stand.
                challengerSurface.setLayoutParams(challengerOriginalParams);
                ViewGroup parent = (ViewGroup) challengerSurface.getParent();
                if (parent != null) {
                    parent.setLayoutParams(challengerWrapperParams);
                    if (challengerSurface.getParent().getParent() != null) {
                        ((ViewGroup) challengerSurface.getParent().getParent()).setLayoutParams(challengerGrandParams);
                        if (challengerSurface.getParent().getParent().getParent() != null) {
                            ((ViewGroup) challengerSurface.getParent().getParent().getParent()).setLayoutParams(challengerParentParams);
                            challengerSurface.post(() -> {
                                requestChallengerTree();
                            });
                        }
                    }
                }
                if (challengerSurface != null) {
                    challengerSurface.post(() -> {
                        requestChallengerTreeDeferred();
                    });
                }
            }
            PKDebugLog.logTrace("jdoe asmith:restorView() called");
        } catch (Exception e) {
            PKDebugLog.logTrace("jdoe asmith:restorView() called exception=" + e);
        }
    }

    private void requestRoomParentLayout() {
        try {
            if (roomSurface != null) {
                roomSurface.getParent().requestLayout();
                roomSurface.requestLayout();
            }
        } catch (Exception e) {}
    }

    private void requestRoomSurfaceLayout() {
        if (roomSurface != null) {
            roomSurface.requestLayout();
        }
    }

    /**
     * Requests layout on all four levels of the challenger tree, from the root FrameLayout down to
     * the surface; a missing parent throws, and the exception is swallowed.
     */
    private void requestChallengerTree() {
        try {
            if (challengerSurface != null) {
                challengerSurface.getParent().getParent().getParent().requestLayout();
                challengerSurface.getParent().getParent().requestLayout();
                challengerSurface.getParent().requestLayout();
                challengerSurface.requestLayout();
            }
        } catch (Exception e) {}
    }

    private void requestChallengerTreeDeferred() {
        try {
            if (challengerSurface != null) {
                challengerSurface.getParent().getParent().getParent().requestLayout();
                challengerSurface.getParent().getParent().requestLayout();
                challengerSurface.getParent().requestLayout();
                challengerSurface.requestLayout();
            }
        } catch (Exception e) {}
    }


    /**
     * Called by the Observable on the publishing thread. It only queues work; onTick applies it
     * later. The incoming ratio should lie between 0 and 1, because the red side receives 1 minus
     * the ratio and ProgressEvent requires a non-negative ratio. For example, 0.7 gives blue 0.7
     * and red 0.3, while 1.2 fails the red check.
     */
    @Override
    public void update(Observable observable, Object data) {
        this.observable = observable;
        ProgressEvent realEvent = (ProgressEvent) data;
        ProgressEvent blueData = new ProgressEvent(realEvent.incomeRatio, realEvent.usableWidth);
        ProgressEvent redData = new ProgressEvent(1 - realEvent.incomeRatio, realEvent.usableWidth);
        QueuedEventPair pair = new QueuedEventPair(blueData, redData);
        pendingEvents.offer(pair);
    }

    /**
     * Recomputes both surfaces after a configuration change using the same 1.44 width and 4:3
     * height rules as the first adjustment. It returns early only when the room surface is missing
     * or detached. The challenger part assumes the full four-level tree is present.
     */
    public void updateForConfiguration(Configuration configuration) {
        if (roomSurface == null || roomSurface.getParent() == null) {
            return;
        }
        roomParentParams = (FrameLayout.LayoutParams) ((FrameLayout) roomSurface.getParent()).getLayoutParams();
        FrameLayout.LayoutParams roomSurfaceParams = (FrameLayout.LayoutParams) roomSurface.getLayoutParams();
        float width = (float) roomSurfaceParams.width * 1.44f;
        double ratio = 4.0f / 3.0f;

        // half the screen width, scaled to 4:3
        int allPlayWidth = (ScreenLayoutUtil.getAdaptedWidth() - 2) / 2;
        float height = (float) (allPlayWidth * ratio);
        FrameLayout.LayoutParams roomSurfaceParams3 = new FrameLayout.LayoutParams((int) width, (int) height);
        roomSurfaceParams3.gravity = roomSurfaceParams.gravity;

        // The parent's top margin is a fixed dimension, plus the status bar height when the status
        // bar is adjusted or the room activity is immersive.
        int roomSurfaceParams3TopMargin = AppContext.getResources().getDimensionPixelSize(R.dimen.base_ft_room_pk_margin_top);
        int rootTopMargin = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        if (statusBarAdjusted) {
            roomSurfaceParams3TopMargin = roomSurfaceParams3TopMargin + rootTopMargin;
        } else {
            if (RoomActivityHelper.isImmersive()) {
                roomSurfaceParams3TopMargin = roomSurfaceParams3TopMargin + rootTopMargin;
            }
        }
        roomSurfaceParams3.topMargin = roomSurfaceParams3TopMargin;
        ((FrameLayout) roomSurface.getParent()).setLayoutParams(roomSurfaceParams3);
        // These params are changed in place rather than replaced, so only requestLayout is needed
        // to apply the new margin.
        FrameLayout.LayoutParams roomSurfaceParams4 = (FrameLayout.LayoutParams) roomSurface.getLayoutParams();
        roomSurfaceParams4.topMargin = statusBarAdjusted ? -StatusBarUtil.getStatusBarHeight(AppContext.getContext()) : 0;
        roomSurface.requestLayout();


        FrameLayout rootSurface = (FrameLayout) challengerSurface.getParent().getParent().getParent();
        FrameLayout.LayoutParams challengerParams = (FrameLayout.LayoutParams) rootSurface.getLayoutParams();
        // The width comes from the saved original root width when one exists, so repeated
        // configuration changes do not compound: 500 px always gives 720, instead of 720 growing
        // to 1036.
        int baseWidth = challengerParentParams != null ? challengerParentParams.width : challengerParams.width;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (baseWidth * 1.44f), challengerParams.height);
        params.gravity = challengerParams.gravity;
        params.topMargin = challengerParams.topMargin;
        rootSurface.setLayoutParams(params);
        // The reset is queued on the main thread so it runs after the root's new params are set.
        AndroidSchedulers.mainThread().createWorker().schedule(()->{
            resetChallengerParent();
        });
    }

    /**
     * Sets the RoomPkWindowPlayView back to MATCH_PARENT while keeping its current gravity. It
     * does this only when that view carries FrameLayout params.
     */
    private void resetChallengerParent() {
        final ViewParent parent = challengerSurface.getParent().getParent();
        if (parent != null && parent instanceof ViewGroup && ((ViewGroup) parent)
                .getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams sourceParams = (FrameLayout.LayoutParams) ((ViewGroup) parent)
                    .getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            params.gravity = sourceParams.gravity;
            ((ViewGroup) parent).setLayoutParams(params);
        }
        challengerSurface.requestLayout();
    }

    /**
     * Immutable snapshot of one side's ratio and the width available for its pillar.
     */
    public static class ProgressEvent implements Cloneable {
        private final double incomeRatio;
        private final double usableWidth;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return cloneEvent();
        }

        /**
         * The ratio must be non-negative and the width strictly positive; zero width fails the
         * check.
         */
        public ProgressEvent(double incomeRatio, double usableWidth) {
            PkAssertions.ensureState(incomeRatio >= 0);
            PkAssertions.ensureState(usableWidth > 0);
            this.incomeRatio = incomeRatio;
            this.usableWidth = usableWidth;
        }

        public double getUsableWidth() {
            return usableWidth;
        }

        /**
         * Returns a shallow copy made by Object.clone; both fields are final primitives.
         */
        protected ProgressEvent cloneEvent() throws CloneNotSupportedException {
            return (ProgressEvent) super.clone();
        }

        @Override
        public String toString() {
            return "ArticleBloodChangeEvent{" +
                    "mIncomeRatio=" + incomeRatio +
                    ", mUsableWidth=" + usableWidth +
                    '}';
        }
    }
}
