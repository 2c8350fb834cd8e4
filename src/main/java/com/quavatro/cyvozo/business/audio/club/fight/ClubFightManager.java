/*
 * Runs the melee (fight) feature of a club room by tying the ClubManager presenter, a
 * ClubMeleeAnimationManager and a MeleeViewController together through one FightCallback. Server
 * data enters through updateMelee and applyProp, which forward to the controller, and the
 * controller and the melee view call back through FightCallback for animations, reports, match
 * cancelling and room jumps. Jumping to an opponent's room takes two steps: a successful live-info
 * request stores pendingLiveModel and raises waitingForOtherRoom, and the later PreviewState event
 * does the navigation. The constructor registers the instance on EventBus, so release must be
 * called to unregister it and to stop handler work and animations.
 */
package com.quavatro.cyvozo.business.audio.club.fight;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.fight.util.MeleeLogger;
import com.quavatro.cyvozo.business.audio.club.fight.dialog.ClubMeleeReportDialog;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleePropDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.PropBaseData;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeView;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.SessionHolder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveViewQuit;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.opensource.svgaplayer.SVGAImageView;
import de.greenrobot.event.EventBus;

public class ClubFightManager {

    /**
     * Plays SVGA, prop, start and toss animations. It is created in the constructor before any
     * callback is handed out, so the callback can read it.
     */
    private ClubMeleeAnimationManager viewAnimator;
    /**
     * Owns the melee view state. It receives the shared callback and the current live model.
     */
    private MeleeViewController fightController;
    private FightCallback callback;
    private Activity activity;

    private ClubMeleeView meleeView;
    private ViewGroup container;
    private ClubManager presenter;
    private LiveModel liveModel;
    /**
     * Opponent room held between the live-info reply and the PreviewState event. It is set only
     * together with waitingForOtherRoom.
     */
    private LiveModel pendingLiveModel;
    /**
     * Set in the live-info success path and cleared in onEventMainThread, so that one request
     * leads to at most one navigation.
     */
    private boolean waitingForOtherRoom = false;

    public ClubFightManager(Activity activity,
                            ClubMeleeView meleeView,
                            ViewGroup layout,
                            ClubManager presenter,
                            LiveModel liveModel,
                            ViewGroup container) {
        // The shown code uses this handler only in release, where its pending messages are
        // cleared.
        this.handler = new Handler(Looper.getMainLooper());
        // The anonymous callback is built before the fields are assigned. It reads presenter,
        // liveModel, meleeView, activity and container through the constructor parameters, which
        // shadow the fields, and reads viewAnimator from the field.
        this.callback = new FightCallback() {
            @Override
            public boolean isLinkingState() {
                if (presenter != null) {
                    return presenter.isLinked();
                }
                return false;
            }

            @Override
            public boolean isMeleeRunning() {
                if (presenter != null) {
                    return presenter.isInMelee();
                }
                return false;
            }

            @Override
            public void endFight() {
                endActiveMelee();
            }

            @Override
            public void stop() {
                stopFight();
            }

            @Override
            public void gotoOtherRoom2(String liveId) {
                // Jumping is refused with a toast when there is no presenter or the user is in a
                // mic link.
                if (presenter == null || presenter.isLinked()) {
                    ToastUtils.show("连麦状态下禁止跳转他人房间");
                    return;
                }
                // Looks up the target live by id. Each check in onSuccess (null body, dm_error not
                // 0, empty list, missing first live or creator) ends the request silently.
                LiveNetManager.requestLiveInfos(new HttpCallback<HttpResponse2<LiveInfosModel>>() {

                    @Override
                    public void onSuccess(HttpResponse2<LiveInfosModel> model) {
                        if (model == null || model.getResultEntity() == null) {
                            return;
                        }
                        LiveInfosModel liveInfos = model.getResultEntity();
                        if (liveInfos == null || liveInfos.dm_error != 0) {
                            return;
                        }
                        if (CollectionUtils.isEmpty(liveInfos.lives)) {
                            return;
                        }
                        LiveModel live = liveInfos.lives.get(0);
                        if (live == null || live.creator == null) {
                            return;
                        }
                        // A live with status 0 counts as the opponent having left, so a toast is
                        // shown and no navigation is queued.
                        if (live.status == 0) {
                            ToastUtils.show("对方离开了游戏");
                            return;
                        }
                        // The current room activities are finished here, but navigation waits for
                        // PreviewState. The quit event uses the presenter's enter time to compute
                        // the stay.
                        pendingLiveModel = live;
                        waitingForOtherRoom = true;
                        DMGT.finishRoomActivities();
                        if (presenter != null) {
                            trackLiveQuit(liveModel, presenter.getEnterTime());
                        }
                    }

                    // Failures are ignored, so the flag stays false and nothing happens.
                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, liveId).subscribe(new DefaultSubscriber("melee gotoOtherRoom()"));
            }

            @Override
            public void reportUser(String oppositeUid) {
                if (liveModel != null && liveModel.room != null) {
                    // The dialog gets the room id as text. Nothing is shown until the live model
                    // has a room.
                    ClubMeleeReportDialog dialog = new ClubMeleeReportDialog(ClubFightManager.this.activity, oppositeUid, String.valueOf(liveModel.room.id));
                    ClubWidgetHelper.showDialog(dialog);
                }
            }

            @Override
            public void playSvga(SVGAImageView svgaImageView, String url) {
                if (viewAnimator != null) {
                    viewAnimator.loadAndPlaySvga(svgaImageView, url);
                }
            }

            @Override
            public void onMeleeData(MeleeDataModel model) {
                if (viewAnimator != null) {
                    viewAnimator.playMeleeStartAnimation(model);
                }
            }

            @Override
            public void showSlashCartoon(MeleeDataModel model) {
                if (meleeView == null || viewAnimator == null || activity == null
                        || model == null || model.data == null || model.data.state_data == null) {
                    return;
                }
                // Each call adds a new full-width, 108dp-high SVGA view to the melee view and
                // plays it once (setLoops(1)).
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 108.0f));
                SVGAImageView svgaImageView = new SVGAImageView(activity);
                meleeView.addView(svgaImageView, layoutParams);
                svgaImageView.setLoops(1);
                viewAnimator.loadAndPlaySvga(svgaImageView, model.data.state_data.slash_cartoon);
            }

            @Override
            public void onPropData(PropBaseData data) {
                if (viewAnimator != null) {
                    viewAnimator.playPropAnimation(data);
                }
            }

            @Override
            public void showMeleeAnim(String imageUrl, ClubMeleeView meleeView) {
                if (meleeView == null) {
                    MeleeLogger.logInfo("ClubFightManager", "meleeView is null");
                    return;
                }

                // The meleeView argument shadows the field, so the caller decides which melee view
                // hosts the mask.
                FrameLayout meleeAnimContainer = meleeView.getMeleeAnimContainer();
                if (viewAnimator == null || container == null || meleeAnimContainer == null) {
                    return;
                }
                SimpleDraweeView imageView = new SimpleDraweeView(ClubFightManager.this.activity);
                ImageView maskView = new ImageView(ClubFightManager.this.activity);
                // A 200dp square pinned to the container's right edge. With a 1080x1920 container,
                // topMargin = 1440 and rightMargin = 540, so the image's right edge sits on the
                // horizontal center.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(ClubFightManager.this.activity, 200.0f),
                        DensityUtils.dpToPx(ClubFightManager.this.activity, 200.0f));
                // The mask is a 50dp-wide, full-height strip with right gravity, added hidden to
                // the animation container. Its screen position becomes the fly target.
                FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(DensityUtils.dpToPx(ClubFightManager.this.activity, 50f),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = (int) (container.getHeight() * 0.75f);
                layoutParams.rightMargin = (int) (container.getWidth() * 0.5f);
                ImageLoader2.loadImage(imageUrl, imageView,
                        0, DensityUtils.dpToPx(ClubFightManager.this.activity, 200.0f), DensityUtils.dpToPx(ClubFightManager.this.activity, 200.0f));
                imageView.setVisibility(View.VISIBLE);
                maskParam.gravity = Gravity.RIGHT;
                maskView.setVisibility(View.GONE);
                meleeAnimContainer.addView(maskView, maskParam);
                container.addView(imageView, layoutParams);
                // A multiple of 0.375 yields an offset of 0.375 * 200 = 75 in startFlyAnimation.
                startFlyAnimation(imageView, maskView, 0.375);
            }
        };
        this.activity = activity;
        this.meleeView = meleeView;
        this.container = container;
        this.presenter = presenter;
        this.liveModel = liveModel;
        viewAnimator = new ClubMeleeAnimationManager(activity, layout, container);
        fightController = new MeleeViewController(activity, meleeView, callback, liveModel);
        EventBus.getDefault().register(this);
        if (meleeView != null) {
            meleeView.setClubFightManagerCallback(callback);
        }
    }

    protected Handler handler;

    /**
     * Forwards new melee state to the controller. isRole is passed through unchanged.
     */
    public void updateMelee(MeleeDataModel model, boolean isRole) {
        if (fightController != null) {
            fightController.updateState(model, isRole);
        }
    }

    public void applyProp(MeleePropDataModel applyPropData) {
        if (fightController != null) {
            fightController.updatePropData(applyPropData);
        }
    }

    public void startFight() {
        if (presenter != null) {
            presenter.startMeleeMatch();
        }
    }

    /**
     * Cancels the match whatever the melee state is. endActiveMelee below cancels only while a
     * melee is running.
     */
    public void stopFight() {
        if (presenter != null) {
            presenter.cancelMeleeMatch();
        }
    }

    private void endActiveMelee() {
        if (presenter != null && presenter.isInMelee()) {
            presenter.cancelMeleeMatch();
        }
    }

    // Waits until both views have been laid out on screen, then flies the source image towards the target
    private void startFlyAnimation(SimpleDraweeView sourceView, ImageView targetView, double multiple) {
        // These arrays are captured by the listener and refilled on every layout pass.
        int[] sourceLocation = new int[2];
        int[] targetLocation = new int[2];
        // The listener stays attached across layout passes. A screen position of (0,0) is taken to
        // mean "not placed yet", and each flag stays true once set.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            float translationX, translationY;
            boolean sourceIsOk, targetIsOk;
            @Override
            public void onGlobalLayout() {
                sourceView.getLocationOnScreen(sourceLocation);
                targetView.getLocationOnScreen(targetLocation);
                if (sourceLocation[0] != 0 || sourceLocation[1] != 0) {
                    ClubLogger.log("ClubFightManager", "sourceX:" + sourceLocation[0] + "sourceY" + sourceLocation[1]);
                    sourceIsOk = true;
                }
                if (targetLocation[0] != 0 || targetLocation[1] != 0) {
                    ClubLogger.log("ClubFightManager", "targetX:" + targetLocation[0] + "targetX" + targetLocation[1]);
                    targetIsOk = true;
                }
                if (sourceIsOk && targetIsOk) {
                    // The listener is removed only when activity, animator and container are all
                    // present. Otherwise it returns and tries again on the next layout pass.
                    if (activity != null && viewAnimator != null && container != null) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        return;
                    }
                    // The offset is target minus source minus multiple*200, in raw pixels. For
                    // example, target x 900, source x 300 and multiple 0.375 give 900 - 300 - 75 =
                    // 525.
                    translationX = targetLocation[0] - sourceLocation[0] - (float) multiple * 200;
                    translationY = targetLocation[1] - sourceLocation[1] - (float) multiple * 200;
                    ClubLogger.log("ClubFightManager", "translationX :" + translationX + "translationY" + translationY);
                    // A target right of the screen's middle uses the non-straight toss. On a
                    // 1080px-wide screen, a target x of 600 is greater than 540, so false is
                    // passed.
                    if (targetLocation[0] > activity.getResources().getDisplayMetrics().widthPixels / 2) {
                        ClubLogger.log("ClubFightManager", "isStraightLine is false");
                        viewAnimator.playTossAnimation(sourceView, targetView, translationX, translationY, false);
                    } else {
                        ClubLogger.log("ClubFightManager", "isStraightLine is true");
                        viewAnimator.playTossAnimation(sourceView, targetView, translationX, translationY, true);
                    }
                }
            }
        });

    }

    /**
     * EventBus delivers this on the main thread. It does nothing unless a jump is pending.
     */
    public void onEventMainThread(PreviewState event) {
        if (!waitingForOtherRoom) {
            return;
        }
        if (pendingLiveModel == null || liveModel == null || activity == null) {
            return;
        }

        // The flag is cleared before navigating, so a repeated PreviewState cannot open the room
        // twice.
        waitingForOtherRoom = false;

        trackLiveEnter(pendingLiveModel);
        // Marks the entry source with a string resource before the route call, which also gets the
        // current live as the origin room.
        pendingLiveModel.dataSourceKey = activity.getResources().getString(R.string.str_act_other_party);
        DMGT.gotoRoomFromOtherRoomInfo(activity, pendingLiveModel, liveModel, "", -1);
    }

    /**
     * Reports whether the controller shows the melee view, not whether the presenter is in a
     * melee.
     */
    public boolean isFighting() {
        return fightController != null && fightController.isMeleeViewShowing();
    }

    /**
     * Unregisters from EventBus first so no PreviewState can start a navigation during teardown.
     * After that it hides the melee view and frees the animator.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (fightController != null) {
            fightController.hideView();
        }
        if (viewAnimator != null) {
            viewAnimator.release();
        }
    }

    /**
     * Logs a click entry with enter "melee". It reads creator.id, which the live-info success path
     * checked for null before storing the model.
     */
    private void trackLiveEnter(LiveModel pendingLiveModel) {
        if (pendingLiveModel == null) {
            return;
        }

        TrackLiveView trackLiveView = new TrackLiveView();
        trackLiveView.live_id = pendingLiveModel.id;
        trackLiveView.live_uid = String.valueOf(pendingLiveModel.creator.id);
        trackLiveView.enter = "melee";
        trackLiveView.live_type = pendingLiveModel.live_type;
        trackLiveView.timestamp = String.valueOf(System.currentTimeMillis());
        trackLiveView.action = "click";
        RoomTracker.track(trackLiveView);
    }

    /**
     * Skipped when the enter time is not positive. The duration is whole seconds, so a stay begun
     * 10,500 ms earlier is logged as "10". The timestamp comes from SessionHolder, not the clock.
     */
    private void trackLiveQuit(LiveModel liveModel, long joinTs) {
        if (liveModel == null || joinTs <= 0) {
            return;
        }

        TrackLiveViewQuit trackLiveViewQuit = new TrackLiveViewQuit();
        trackLiveViewQuit.live_id = liveModel.id;
        trackLiveViewQuit.live_uid = String.valueOf(liveModel.creator.id);
        trackLiveViewQuit.duration_s = String.valueOf((System.currentTimeMillis() - joinTs) / 1000);
        trackLiveViewQuit.timestamp = SessionHolder.getInstance().getCurrentValue();
        RoomTracker.track(trackLiveViewQuit);
    }

    /**
     * Implemented once, in the constructor. The same instance is given to MeleeViewController and
     * to the melee view.
     */
    public interface FightCallback {

        boolean isLinkingState();

        boolean isMeleeRunning();

        void endFight();

        void stop();

        /**
         * The implementation here passes this argument to requestLiveInfos as the live id.
         */
        void gotoOtherRoom2(String oppositeUid);

        void reportUser(String oppositeUid);

        void playSvga(SVGAImageView svgaImageView, String url);

        void onMeleeData(MeleeDataModel model);

        void showSlashCartoon(MeleeDataModel model);

        void onPropData(PropBaseData data);

        /**
         * The image flies from a fixed container position toward a mask placed in the given view's
         * animation container.
         */
        void showMeleeAnim(String imageUrl, ClubMeleeView meleeView);
    }

}
