/*
 * Plays an ad video task inside the room's video-play container and reports tracking events for
 * it. bindTask stores the task and clears any earlier player through runPendingTasks. It then adds
 * a new AdsPlayerView as the container's only child, starts it, and tracks a view event in normal
 * mode or a play event in full screen. runPendingTasks is the teardown: it releases the player at
 * child 0, empties the container and hides it. reportTaskClose sends the matching close or end
 * event, using the last bound task.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.AdsPlayerView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskEnd;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskPlay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskView;

/**
 * 广告视频任务
 */
public class AdsTaskModule extends BaseSubModule {
    /**
     * Last task passed to bindTask; reportTaskClose reads it to fill in the task id.
     */
    private LiveAdsListEntity.TasksBean task;
    /**
     * Looked up from the activity in onViewCreated, and again in bindTask if it is still null
     * then.
     */
    private LinearLayout container;

    public AdsTaskModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);

        if (this.container == null) {
            this.container = (LinearLayout) getRoomActivity().findViewById(R.id.lly_video_play);
        }
    }

    public void bindTask(LiveAdsListEntity.TasksBean task) {
        this.task = task;

        if (container == null) {
            this.container = (LinearLayout) getRoomActivity().findViewById(R.id.lly_video_play);
        }
        final LinearLayout target = this.container;
        if (target == null) {
            return;
        }
        // Clearing first (releasing the old player) keeps exactly one player as child 0, which
        // runPendingTasks relies on.
        runPendingTasks();
        // Shown again after runPendingTasks set it to GONE.
        container.setVisibility(View.VISIBLE);

        RoomActivity activity = getRoomActivity();
        // Without an activity no player is created; by this point the container has already been
        // emptied.
        if (activity == null) return;
        final AdsPlayerView playerView = new AdsPlayerView(activity, task);
        container.addView(playerView);
        playerView.startPlayer();

        //统计
        LiveModel mLive = getLiveModel();
        // Outside full screen a task-view event with the logged-in uid is tracked; in full screen
        // a play event with the live's online user count is tracked instead.
        if (!isFullScreen()) {
            TrackLiveTaskView trackLiveTaskView = new TrackLiveTaskView();
            if (mLive != null) {
                trackLiveTaskView.live_id = mLive.id;
            }
            trackLiveTaskView.live_uid = "" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (task != null) {
                trackLiveTaskView.task_id = task.getTask_id();
            }
            RoomTracker.track(trackLiveTaskView);
        } else {
            TrackLiveTaskPlay trackLiveTaskPlay = new TrackLiveTaskPlay();
            if (mLive != null) {
                trackLiveTaskPlay.live_id = mLive.id;
            }
            if (task != null) {
                trackLiveTaskPlay.task_id = task.getTask_id();
            }
            if (mLive != null) {
                trackLiveTaskPlay.online_user = "" + mLive.online_users;
            }
            RoomTracker.track(trackLiveTaskPlay);
        }


    }


    public void runPendingTasks() {
        if (this.container == null) {
            return;
        }
        // Child 0 is cast to AdsPlayerView, so the container must hold only players added by
        // bindTask; getChildAt returns null for an empty container, which skips the release.
        AdsPlayerView adsPlayerView = (AdsPlayerView) this.container.getChildAt(0);
        if (adsPlayerView != null) {
            adsPlayerView.releasePlayer();
        }
        // Releasing the player before removing it, and then emptying the container, means the next
        // bindTask starts from zero children.
        this.container.removeAllViews();

        this.container.setVisibility(View.GONE);
    }

    public void reportTaskClose() {
        //统计
        LiveModel mLive = getLiveModel();
        // Mirrors bindTask: a close event with the logged-in uid outside full screen, an end event
        // inside it; the task id stays unset if no task was ever bound.
        if (!isFullScreen()) {
            TrackLiveTaskClose trackLiveTaskClose = new TrackLiveTaskClose();
            if (mLive != null) {
                trackLiveTaskClose.live_id = mLive.id;
            }
            trackLiveTaskClose.live_uid = "" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (this.task != null) {
                trackLiveTaskClose.task_id = this.task.getTask_id();
            }

            RoomTracker.track(trackLiveTaskClose);
        } else {
            TrackLiveTaskEnd trackLiveTaskEnd = new TrackLiveTaskEnd();
            if (mLive != null) {
                trackLiveTaskEnd.live_id = mLive.id;
            }
            if (this.task != null) {
                trackLiveTaskEnd.task_id = this.task.getTask_id();
            }

            RoomTracker.track(trackLiveTaskEnd);
        }


    }
}
