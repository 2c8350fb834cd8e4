/*
 * Drives the train magic-gift display. createTrainController builds the presenter. startTrain
 * inflates the container view from its stub and asks the presenter to load its resources. Both
 * return early when there is no live model, no creator, or isMultiLive is true. runPendingTasks
 * releases the presenter and the view, and onStop calls it too.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.train.TrainPresenter;
import com.quavatro.cyvozo.business.room.train.ui.TrainContainerView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 列车魔术礼物
 */
public class TrainModule extends BaseSubModule {
    /**
     * Null until inflated; inflateTrainView returns early once it is set.
     */
    private TrainContainerView trainContainerView = null;
    private TrainPresenter trainController = null;

    public TrainModule(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    @Override
    public void onStop() {
        super.onStop();
        runPendingTasks();
    }

    public void runPendingTasks() {
        if (this.trainController != null) {
            // Release leaves both fields set, so later calls act on the same instances.
            this.trainController.release();
        }
        if (this.trainContainerView != null) {
            this.trainContainerView.release();
        }
    }

    public void createTrainController() {
        LiveModel liveModel = getLiveModel();
        //做空控判断
        if (liveModel == null || liveModel.creator == null || liveModel.isMultiLive()) {
            return;
        }

        // The presenter receives its view only in inflateTrainView, so it has to exist before the
        // first startTrain for setView to be called.
        this.trainController = new TrainPresenter(getRoomActivity(), liveModel);
    }

    public void startTrain() {
        LiveModel liveModel = getLiveModel();
        //做空控判断
        if (liveModel == null || liveModel.creator == null || liveModel.isMultiLive()) {
            return;
        }

        inflateTrainView();
        if (this.trainController != null) {
            this.trainController.initTrainRes();
        }
    }

    private void inflateTrainView() {
        if (this.trainContainerView != null) {
            return;
        }
        View root;
        // Mode 1 uses the content view as the stub's root; other modes use the room view.
        if (getMode() == 1) {
            root = getContentView();
        } else {
            root = getRoomView();
        }
        if (root == null) {
            return;
        }
        ViewStub stub = (ViewStub) root.findViewById(R.id.train_controller_stub);
        if (stub == null) {
            return;
        }

        this.trainContainerView = (TrainContainerView) stub.inflate();
        // The view is linked only if createTrainController has already built a presenter.
        if (this.trainController != null) {
            this.trainController.setView(this.trainContainerView);
        }
    }
}
