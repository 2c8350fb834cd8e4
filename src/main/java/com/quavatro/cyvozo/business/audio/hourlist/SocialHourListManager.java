/*
 * Shows an hourly rank widget inside a room by attaching one of two views to the given container:
 * a full rank list from updateRankData or a top-three summary from updateTop3Data. Each update
 * method removes and resets the other view first, so at most one of them is attached at a time.
 * Tapping a rank entry either shows a toast while the user is on mic, takes the user branch, or
 * looks up the entry's live room. If that room is live, it is stored as pending and room
 * activities are finished. The actual jump happens later, when a PreviewState event reaches
 * onEventMainThread. The constructor registers with EventBus, so release must be called to
 * unregister and to drop any pending jump.
 */
package com.quavatro.cyvozo.business.audio.hourlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRank;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankItem;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankTop;
import com.quavatro.cyvozo.business.audio.hourlist.view.SocialHourListRankTopThreeContainerView;
import com.quavatro.cyvozo.business.audio.hourlist.view.SocialHourListRankView;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

public class SocialHourListManager {
    private Activity activity;
    private ClubManager presenter;
    private ViewGroup container;
    private LiveModel roomModel;
    /**
     * Only one of these two views is attached at a time: each update method removes and resets the
     * other view before adding its own.
     */
    private SocialHourListRankView rankView;
    private SocialHourListRankTopThreeContainerView topThreeView;
    /**
     * Set together with jumpPending by the click handler. Read and cleared by onEventMainThread,
     * and cleared by release so a late event cannot start a jump.
     */
    private LiveModel pendingRoom;
    private boolean jumpPending = false;
    /**
     * Click handler set on the full rank view only. The top-three view gets no callback here.
     */
    private SocialHourListRankView.Callback2 itemClickListener = new SocialHourListRankView.Callback2() {
        @Override
        public void onItemClick(final SocialHourListRankItem item) {
            if (item != null) {
                // Leaving the room while on mic is blocked, and only a toast is shown.
                if (SocialHourListManager.this.presenter != null && SocialHourListManager.this.presenter.isOnMic()) {
                    ToastUtils.show(SocialHourListManager.this.activity.getResources().getString(R.string.str_you_linking_cant_go));
                } else if (item.live_state == 0 || TextUtils.isEmpty(item.live_id)) {
                    SocialHourListManager.this.goToUser(item.user_info);
                } else {
                    // Asks the server for the room behind item.live_id. The request starts only
                    // when the subscribe call chained below runs.
                    LiveNetManager.requestLiveInfos(new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            handleLiveInfos((HttpResponse2<LiveInfosModel>) response);
                        }

                        public void handleLiveInfos(HttpResponse2<LiveInfosModel> response) {
                            if (response != null && response.getResultEntity() != null) {
                                LiveInfosModel infosModel = response.getResultEntity();
                                // Only a dm_error of 0 is handled. Any other value, or a null
                                // entity, ends the click silently.
                                if (infosModel != null && infosModel.dm_error == 0) {
                                    if (CollectionUtils.isEmpty(infosModel.lives)) {
                                        return;
                                    }

                                    // Only the first returned live is used. An empty list has
                                    // already returned above.
                                    LiveModel liveModel = infosModel.lives.get(0);
                                    if (liveModel != null && liveModel.creator != null) {
                                        if (liveModel.status == 0 && item != null) {
                                            goToUser(item.user_info);
                                            return;
                                        }

                                        // the other room is entered once the preview event arrives in onEventMainThread
                                        SocialHourListManager.this.pendingRoom = liveModel;
                                        SocialHourListManager.this.jumpPending = true;
                                        DMGT.finishRoomActivities();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // A failed lookup is only logged. No pending state is set, so nothing
                            // more happens.
                            IKLog.info("SocialHourListManagergotoOtherRoom", new Object[]{errMsg + errCode});
                        }
                    }, item.live_id).subscribe(new DefaultSubscriber("SocialHourListManager gotoOtherRoom()"));
                }
            }
        }
    };

    public SocialHourListManager(Activity activity, ClubManager presenter, ViewGroup container, LiveModel roomModel) {
        this.activity = activity;
        this.presenter = presenter;
        this.container = container;
        this.roomModel = roomModel;
        // Registration is needed for onEventMainThread to receive PreviewState events. Without a
        // matching release, this manager stays registered with the bus.
        EventBus.getDefault().register(this);
    }

    private void addHourListRank() {
        if (this.rankView == null) {
            if (this.activity != null) {
                this.rankView = new SocialHourListRankView(this.activity);
            }

            this.rankView.setCallback(this.itemClickListener);
            if (this.container != null) {
                IKLog.info("SocialHourListManager", new Object[]{"addHourListRank"});
                this.container.addView(this.rankView, this.buildLayoutParams());
            }
        }

    }

    /**
     * Called by EventBus on the main thread for each PreviewState event. It acts only when a jump
     * was armed by the click handler. It clears jumpPending before navigating, so a second event
     * does not open the room again. It tags the pending room with the hour-list data source string
     * and passes the current room as the origin.
     */
    public void onEventMainThread(PreviewState event) {
        if (this.jumpPending && this.pendingRoom != null & this.roomModel != null) {
            if (this.activity != null) {
                this.jumpPending = false;
                this.pendingRoom.dataSourceKey = this.activity.getResources().getString(R.string.str_act_party_hour_list);
                DMGT.gotoRoomFromOtherRoomInfo(this.activity, this.pendingRoom, this.roomModel, "", -1);
            }

        }
    }

    private void addTopThreeView() {
        if (this.topThreeView == null) {
            if (this.activity != null) {
                this.topThreeView = new SocialHourListRankTopThreeContainerView(this.activity);
            }

            if (this.container != null) {
                IKLog.info("SocialHourListManager", new Object[]{"addHourListRankTopView"});
                this.container.addView(this.topThreeView, this.buildLayoutParams());
            }
        }

    }

    /**
     * Returns a new wrap-content params object for each attached view. It sets a 3dp top margin
     * and a 10dp left margin, converted to pixels with the application context's density.
     */
    private FrameLayout.LayoutParams buildLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(this.activity.getApplicationContext(), 3.0F);
        params.leftMargin = DensityUtils.dpToPx(this.activity.getApplicationContext(), 10.0F);
        return params;
    }

    private void goToUser(UserModel user) {
        if (user != null && this.activity != null && !this.activity.isFinishing()) {
        }
    }

    /**
     * Switches the widget to the full list. The top-three view is detached, reset and dropped. The
     * rank view is created once and reused on later calls, then rebound with the new rank and the
     * current room id.
     */
    public void updateRankData(SocialHourListRank rank) {
        IKLog.info("SocialHourListManager", new Object[]{"updateRankData", rank.toString()});
        if (this.topThreeView != null && this.container != null) {
            this.container.removeView(this.topThreeView);
            this.topThreeView.reset();
            this.topThreeView = null;
        }

        this.addHourListRank();
        if (this.rankView != null) {
            this.rankView.bindRank(rank, this.roomModel.id);
        }

    }

    /**
     * Switches the widget to the top-three summary. The full list is detached, reset and nulled,
     * so a later updateRankData builds a fresh list view.
     */
    public void updateTop3Data(SocialHourListRankTop top) {
        IKLog.info("SocialHourListManager", new Object[]{"updateTop3Data", top.toString()});
        if (this.rankView != null && this.container != null) {
            this.container.removeView(this.rankView);
            this.rankView.reset();
            this.rankView = null;
        }

        this.addTopThreeView();
        if (this.topThreeView != null) {
            this.topThreeView.bindRankTop(top);
        }

    }

    /**
     * Does nothing while only the top-three view is shown, because rankView is null then.
     */
    public void refresh() {
        if (this.rankView != null) {
            this.rankView.collapseList();
        }

    }

    /**
     * Detaches and resets whichever views exist, cancels any armed room jump, and unregisters from
     * EventBus. Call it once when the room UI is torn down.
     */
    public void release() {
        IKLog.info("SocialHourListManager", new Object[]{"release"});
        if (this.container != null && this.rankView != null) {
            this.container.removeView(this.rankView);
        }

        if (this.rankView != null) {
            this.rankView.reset();
        }

        this.pendingRoom = null;
        this.jumpPending = false;
        if (this.container != null && this.topThreeView != null) {
            this.container.removeView(this.topThreeView);
        }

        if (this.topThreeView != null) {
            this.topThreeView.reset();
        }

        EventBus.getDefault().unregister(this);
    }
}
