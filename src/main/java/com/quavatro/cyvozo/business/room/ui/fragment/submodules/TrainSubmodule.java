/*
 * Shows and releases the room's train feature. For a live with a known creator that is not already
 * playing, showTrain replaces any presenter with a fresh TrainPresenter, inflates the container
 * view from its stub once, binds the view and loads resources. onRelease and releaseTrain release
 * both the presenter and the view.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.train.TrainPresenter;
import com.quavatro.cyvozo.business.room.train.ui.TrainContainerView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class TrainSubmodule extends RoomSubmoduleBase {

    private TrainContainerView trainView = null;
    private TrainPresenter trainController = null;

    public TrainSubmodule(RoomFragmentView fragment) {
        super(fragment);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        releaseTrain();
    }

    public void releaseTrain() {
        if (trainController != null) {
            trainController.release();
        }
        if (trainView != null) {
            trainView.release();
        }
    }

    /**
     * The previous presenter is released before it is replaced, so two never drive the same
     * trainView; the view itself is reused.
     */
    public void showTrain(boolean isPlaying) {
        LiveModel liveModel = getLiveModel();
        if (liveModel != null && liveModel.creator != null && !isPlaying) {

            if (trainController != null) {
                trainController.release();
            }
            trainController = new TrainPresenter(getActivity(), liveModel);
            initTrainView();
            if (trainController != null) {
                trainController.setView(trainView);
                trainController.initTrainRes();
            }
        }

    }

    /**
     * Inflates only while trainView is null, since the stub leaves the hierarchy after inflating;
     * returns without a view when the fragment view or the stub is absent.
     */
    private void initTrainView() {
        if (trainView == null) {

            View v = getView();
            if (v == null) {
                return;
            }
            ViewStub trainStub = (ViewStub) v.findViewById(R.id.train_controller_stub);
            if (trainStub == null) {
                return;
            }

            trainView = (TrainContainerView) trainStub.inflate();
            if (trainController != null) {
                trainController.setView(trainView);
            }
        }
    }
}
