/*
 * Hosts a single ad-task video player inside the activity's lly_video_play container and reports
 * ad-task analytics for the room. showTask removes any previous player through hideTask, then adds
 * and starts a new AdsPlayerView. It then records a view event on a live screen or a play event on
 * a replay screen, and closeTask later reports close or end for the task that showTask remembered.
 * The container is looked up lazily, in onViewCreated or on the first showTask, and each other
 * method returns early while it is still null. onActivityResult and the two layout methods act on
 * that same container and its first child.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.AdsPlayerView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskEnd;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskPlay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskView;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.wellara.core.framework.ServiceLocator;

public class AdsSubmodule extends RoomSubmoduleBase {

    /**
     * Task last passed to showTask, kept so closeTask can report its task id; it is set even when
     * the container is missing and no player is shown.
     */
    private LiveAdsListEntity.TasksBean currentTask;
    private LinearLayout playContainer;

    public AdsSubmodule(RoomFragmentView fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        if (playContainer == null) {
            playContainer = (LinearLayout)getActivity().findViewById(R.id.lly_video_play);
        }
    }

    /**
     * Records the task, then clears and shows the container before building the player, so at most
     * one AdsPlayerView sits in it at a time; hideTask relies on that by treating child 0 as the
     * player.
     */
    public void showTask(LiveAdsListEntity.TasksBean task) {
        currentTask = task;
        if (playContainer == null) {
            playContainer = (LinearLayout) getActivity().findViewById(R.id.lly_video_play);
        }

        if (playContainer == null) return;
        hideTask();
        playContainer.setVisibility(View.VISIBLE);
        Activity privateActivity = getActivity();
        if (privateActivity == null) {
            return ;
        }
        AdsPlayerView mMediaController = new AdsPlayerView(privateActivity, task);
        playContainer.addView(mMediaController);
        mMediaController.startPlayer();

        LiveModel live = getLiveModel();
        // Live screens report the logged-in user's uid, while replay screens report the room's
        // online user count instead; the live and task fields stay unset when those objects are
        // null.
        if (!isReplay()) {
            TrackLiveTaskView trackLiveTaskView = new TrackLiveTaskView();
            if (live != null) {
                trackLiveTaskView.live_id = live.id;
            }
            trackLiveTaskView.live_uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
            if (task != null) {
                trackLiveTaskView.task_id = task.getTask_id();
            }
            RoomTracker.track(trackLiveTaskView);
        } else {
            TrackLiveTaskPlay trackLiveTaskPlay = new TrackLiveTaskPlay();
            if (live != null) {
                trackLiveTaskPlay.live_id = live.id;
            }
            if (task != null) {
                trackLiveTaskPlay.task_id = task.getTask_id();
            }
            if (live != null) {
                trackLiveTaskPlay.online_user = String.valueOf(live.online_users);
            }
            RoomTracker.track(trackLiveTaskPlay);
        }
    }

    /**
     * Releases the player before removing it so its playback resources are freed rather than
     * dropped with the view; GONE collapses the container until the next showTask.
     */
    public void hideTask() {
        if (playContainer == null) return;
        AdsPlayerView view = (AdsPlayerView) playContainer.getChildAt(0);
        if (view != null) {
            view.releasePlayer();
        }
        playContainer.removeAllViews();
        playContainer.setVisibility(View.GONE);
    }

    /**
     * Only reports analytics for currentTask, choosing close on a live screen and end on a replay
     * screen; it does not touch the player or the container.
     */
    public void closeTask() {
        LiveModel live = getLiveModel();
        if (!isReplay()) {
            TrackLiveTaskClose trackerLiveTaskClose = new TrackLiveTaskClose();
            if (live != null) {
                trackerLiveTaskClose.live_id = live.id;
            }
            trackerLiveTaskClose.live_uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
            if (currentTask != null) {
                trackerLiveTaskClose.task_id = currentTask.getTask_id();
            }
            RoomTracker.track(trackerLiveTaskClose);
        } else {
            TrackLiveTaskEnd trackLiveTaskEnd = new TrackLiveTaskEnd();
            if (live != null) {
                trackLiveTaskEnd.live_id = live.id;
            }
            if (currentTask != null) {
                trackLiveTaskEnd.task_id = currentTask.getTask_id();
            }
            RoomTracker.track(trackLiveTaskEnd);
        }
    }

    /**
     * Passes the result code j and the returned intent to the current player's startScreenshot;
     * nothing happens when no player is shown.
     */
    public void onActivityResult(int i, int j, Intent intent) {
        if (playContainer == null) return;
        AdsPlayerView view = (AdsPlayerView) playContainer.getChildAt(0);
        if (view != null) {
            view.startScreenshot(intent, j);
        }

    }


    /**
     * Applies only when the container's params are RelativeLayout.LayoutParams, which means it
     * sits in a RelativeLayout; it anchors the container against chat_container with 10 dp of
     * margin above and 3 dp below.
     */
    public void adjustLayoutAboveChat() {
        if (playContainer == null) return;
        ViewGroup.LayoutParams layoutParams = playContainer.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        ((RelativeLayout.LayoutParams) layoutParams).addRule(2, R.id.chat_container);

        Context context = AppContext.getContext();
        ((RelativeLayout.LayoutParams)layoutParams).setMargins(
                0, DensityUtils.dpToPx(context, 10.0f),
                0, DensityUtils.dpToPx(context, 3.0f)
        );

        // Setting the params back and requesting layout makes the changed rule and margins take
        // effect on the next layout pass.
        playContainer.setLayoutParams(layoutParams);
        playContainer.requestLayout();
    }

    /**
     * Uses the same chat_container anchor as adjustLayoutAboveChat but sets a 70 dp top margin and
     * no bottom margin; addRule overwrites the earlier anchor for the same verb, so calling the
     * two methods in turn only switches the margins.
     */
    public void adjustLayoutTop() {
        if (playContainer == null) return;
        ViewGroup.LayoutParams layoutParams = playContainer.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        ((RelativeLayout.LayoutParams) layoutParams).addRule(2, R.id.chat_container);

        ((RelativeLayout.LayoutParams)layoutParams).setMargins(
                0,DensityUtils.dpToPx(AppContext.getContext(), 70.0f),
                0, 0
        );

        playContainer.setLayoutParams(layoutParams);
        playContainer.requestLayout();
    }

    /** Whether the screen plays a recorded live (a replay) rather than a live one. */
    private boolean isReplay() {
        return getActivity() instanceof LiveRecordActivity;
    }
}
