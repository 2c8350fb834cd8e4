/*
 * Drives the three gift and like animation views of a live room (room, full-screen and like)
 * through the room lifecycle. onViewReady looks the views up, choosing the content or center root
 * by mode, and each onResume binds them to one new shared queue for the current live and attaches
 * them, then resumes them. Pause, detach and orientation changes forward pause, dispose and
 * release to whichever views were found; disposeDelegates also disposes but is called from
 * outside. The remaining public methods adjust the room view's layout and are usable only after
 * onViewReady found it.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.View;
import android.widget.RelativeLayout;

import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class CommercialPanel extends BaseRoomPresenter {

    /**
     * Null until onViewReady runs, and stay null if the layout lacks the matching id; every
     * forwarding method skips null views.
     */
    private CommercialDelegate roomDelegate, fullScreenDelegate, likeDelegate;

    /**
     * -1 means no margin has been saved yet; setAboveOperLayout(true) stores the old bottom margin
     * here so setAboveOperLayout(false) can put it back.
     */
    private int savedBottomMargin = -1;

    public CommercialPanel(RoomFragmentCallback room) {
        super(room);
    }

    @Override
    public void onViewReady(View fragmentView) {
        // Mode 1 searches the content view and any other mode the center room view; the same three
        // ids are used in both.
        if (getMode() == 1) {
            this.likeDelegate = getContentView().findViewById(R.id.like_view);
            this.roomDelegate = getContentView().findViewById(R.id.room_commercial_delegate);
            this.fullScreenDelegate = getContentView().findViewById(R.id.full_screen_commerical_delegate);
        } else {
            this.likeDelegate = getRoomView().findViewById(R.id.like_view);
            this.roomDelegate = getRoomView().findViewById(R.id.room_commercial_delegate);
            this.fullScreenDelegate = getRoomView().findViewById(R.id.full_screen_commerical_delegate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final LiveModel liveModel = getLiveModel();
        if (liveModel != null) {
            // A fresh queue manager is built on every resume and handed to all three views, so
            // they share one queue keyed by this live id; with no live model nothing is bound, but
            // the views found earlier are still resumed below.
            CommercialQueueManager commercialQueueManager = new CommercialQueueManager();
            commercialQueueManager.setLiveId2(liveModel.id);

            //本直播间内点赞动画delegate
            CommercialDelegate likeViewDelegate = createLikeDelegate(commercialQueueManager, liveModel);
            // A null result means the view is missing or, for the like view, the gift feature is
            // off; only non-null views are attached.
            if (likeViewDelegate != null) {
                likeViewDelegate.attach();
            }

            CommercialDelegate successDelegate = createRoomDelegate(commercialQueueManager, liveModel);
            if (successDelegate != null) {
                successDelegate.attach();
            }

            CommercialDelegate fullScreenViewDelegate = createFullScreenDelegate(commercialQueueManager, liveModel);
            if (fullScreenViewDelegate != null) {
                fullScreenViewDelegate.attach();
            }
        }

        // Resume runs even when the bind step above was skipped, and it reaches the like view too
        // although createLikeDelegate may have declined to bind it.
        if (this.roomDelegate != null) {
            this.roomDelegate.resume();
        }
        if (this.fullScreenDelegate != null) {
            this.fullScreenDelegate.resume();
        }
        if (this.likeDelegate != null) {
            this.likeDelegate.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.roomDelegate != null) {
            this.roomDelegate.pause();
        }
        if (this.fullScreenDelegate != null) {
            this.fullScreenDelegate.pause();
        }
        if (this.likeDelegate != null) {
            this.likeDelegate.pause();
        }
    }

    @Override
    public void onDetach() {
        // Runs any pending base tasks before the three views are disposed.
        super.onDetach();
        if (this.roomDelegate != null) {
            this.roomDelegate.dispose();
        }
        if (this.fullScreenDelegate != null) {
            this.fullScreenDelegate.dispose();
        }
        if (this.likeDelegate != null) {
            this.likeDelegate.dispose();
        }
    }

    public void updateUsers(UserModel localUser, UserModel liveUser) {
        if (this.roomDelegate != null) {
            this.roomDelegate.updateUsers(localUser, liveUser);
        }
        if (this.fullScreenDelegate != null) {
            this.fullScreenDelegate.updateUsers(localUser, liveUser);
        }
        if (this.likeDelegate != null) {
            this.likeDelegate.updateUsers(localUser, liveUser);
        }
    }

    /**
     * Same dispose calls as onDetach, without running the base class's pending tasks.
     */
    public void disposeDelegates() {
        if (this.roomDelegate != null) {
            this.roomDelegate.dispose();
        }
        if (this.fullScreenDelegate != null) {
            this.fullScreenDelegate.dispose();
        }
        if (this.likeDelegate != null) {
            this.likeDelegate.dispose();
        }
    }

    @Override
    public void onOrientationChanged() {
        // Orientation changes release each view rather than dispose it.
        if (this.roomDelegate != null) {
            this.roomDelegate.release();
        }
        if (this.fullScreenDelegate != null) {
            this.fullScreenDelegate.release();
        }
        if (this.likeDelegate != null) {
            this.likeDelegate.release();
        }
    }

    public void setOffset(int offset) {
        if (this.roomDelegate != null) {
            this.roomDelegate.setBottomMargin(offset);
        }
    }

    /**
     * true detaches the room view from the operation bar and drops its bottom margin; false
     * anchors it above oper_layout again. Example: a bottom margin of 24 becomes 0 and 24 is
     * saved, and a later false restores 24. If false comes before any true, the margin is left
     * unchanged.
     */
    public void setAboveOperLayout(boolean isAbove) {
        if (isAbove) {
            if (this.roomDelegate != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomDelegate.getLayoutParams();
                // An anchor id of 0 clears the ABOVE rule.
                params.addRule(RelativeLayout.ABOVE, 0);
                savedBottomMargin = params.bottomMargin;
                params.bottomMargin = 0;
                roomDelegate.setLayoutParams(params);
            }
        } else {
            // This branch requires roomDelegate to have been found by onViewReady.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomDelegate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.oper_layout);
            if (savedBottomMargin != -1) {
                params.bottomMargin = savedBottomMargin;
            }
            roomDelegate.setLayoutParams(params);
        }
    }

    /**
     * Binds the full-screen view to the shared queue, the live id, the creator and the current
     * user from UserInfoService, then adds the center group; returns null when the view was not
     * found.
     */
    public CommercialDelegate createFullScreenDelegate(CommercialQueueManager commercialQueueManager, LiveModel liveModel) {
        if (this.fullScreenDelegate != null) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel selfModel = userInfoService.getCurrentUser();
            // Channel tag: a multi-live with the new UI gets MULTI_LOOP_TAG, any other multi-live
            // SINGLE_LOOP_TAG, everything else DEFAULT_CHANNEL_TAG; the room and like views use
            // the same choice.
            return this.fullScreenDelegate
                    .bind(commercialQueueManager, liveModel.id, liveModel.creator, selfModel, liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG : (liveModel.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG))
                    .addCenterGroup();
        } else {
            return null;
        }
    }

    public CommercialDelegate createRoomDelegate(CommercialQueueManager commercialQueueManager, LiveModel liveModel) {
        if (this.roomDelegate != null) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel selfModel = userInfoService.getCurrentUser();
            // The left-bottom group is offset by -102 dp, converted to pixels with the app
            // context's density.
            CommercialDelegate result = this.roomDelegate
                    .bind(commercialQueueManager, liveModel.id, liveModel.creator, selfModel, liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG : (liveModel.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG))
                    .addBottomGiftView()
                    .addLeftBottomGroup(DensityUtils.dpToPx(AppContext.getContext(), -102.0F));
            // The view above the barrage is added only while the seat feature flag is on.
            if (FeatureFlags.isSeatEnabled()) {
                result.addAboveBarrageView();
            }
            return result;
        } else {
            return null;
        }
    }

    public CommercialDelegate createLikeDelegate(CommercialQueueManager commercialQueueManager, LiveModel liveModel) {
        // With the gift feature off the like view is never bound, even if it exists.
        if (!FeatureFlags.isGiftEnabled()) {
            return null;
        }
        if (this.likeDelegate != null) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel selfModel = userInfoService.getCurrentUser();
            return this.likeDelegate
                    .bind(commercialQueueManager, liveModel.id, liveModel.creator, selfModel, liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG : (liveModel.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG))
                    .addSingleView();
        } else {
            return null;
        }
    }

    /**
     * Same as setOffset but with no null check, so it requires onViewReady to have found the room
     * view.
     */
    public void applyOffset(int offset) {
        this.roomDelegate.setBottomMargin(offset);
    }
}
