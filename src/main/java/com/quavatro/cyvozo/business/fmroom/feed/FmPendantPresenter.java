/*
 * Shows the room pendant view when the server allows it. showPendant raises a flag and posts
 * checkAndLoadPendant to the main thread. That method clears the flag and asks RoomNetProxy
 * whether floating window type 11 is on for this live and creator. On status 1 it inflates the
 * pendant from its ViewStub and displays it. Once inflated, pendantView follows the fragment's
 * pause, resume and stop.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.business.fmroom.pendant.FmRoomPendantView;
import com.quavatro.cyvozo.business.room.proxy.RoomNetProxy;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingSwitchResultModel;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;

public class FmPendantPresenter extends FmFragmentModuleBase {

    private FmRoomPendantView pendantView;
    /**
     * Pending show request, set by showPendant and consumed once by checkAndLoadPendant.
     */
    private AtomicBoolean pendantShown = new AtomicBoolean(false);

    public FmPendantPresenter(RoomPlayView fragment) {
        super(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendantView != null) {
            pendantView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendantView != null) {
            pendantView.onResume();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (pendantView != null) {
            pendantView.release();
        }
    }

    public void showPendant() {
        pendantShown.set(true);

        // The posted main-thread task is handed to runWhenReady from the base class.
        this.runWhenReady(MainThreadHelper.post(() -> this.checkAndLoadPendant()));
    }

    private void checkAndLoadPendant() {
        // Atomic swap from true to false: several showPendant calls before the post runs lead to a
        // single request, and a run that finds the flag already false does nothing.
        if (!pendantShown.compareAndSet(true, false)) {
            return;
        }

        flushPending();
    }

    private void flushPending() {

        LiveModel liveModel = this.getLiveModel();
        if (liveModel == null) {
            return;
        }

        // The subscription's unsubscribe method is handed to runWhenReady. The same type 11 is
        // passed to pendantView.show when the result allows it.
        this.runWhenReady(RoomNetProxy.getInstance()
                .switchFloatingWindow(11, liveModel.id, liveModel.creator.id)
                .subscribe(new Subscriber<HttpResponse2<FloatingSwitchResultModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Completion and errors are ignored, so a failed check simply shows nothing.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(HttpResponse2<FloatingSwitchResultModel> floatingSwitchResultModelHttpResponse2) {
                        onResponse(floatingSwitchResultModelHttpResponse2);
                    }


                    public void onResponse(HttpResponse2<FloatingSwitchResultModel> response) {
                        // A missing entity, missing data or any status other than 1 leaves the
                        // pendant hidden.
                        if (response.getResultEntity() == null) {
                            return;
                        }
                        FloatingSwitchResultModel data = response.getResultEntity();
                        if (data.data == null) {
                            return;
                        }
                        if (data.data.status == 1) {
                            showPendantView();
                        }
                    }


                })::unsubscribe);
    }


    private void showPendantView() {
        inflatePendantView();
        assert pendantView != null;

        LiveModel liveModel = this.getLiveModel();
        if (liveModel == null) {
            return;
        }

        // The steps run in this order on every call, so each show resets the view before filling
        // it from the current live model.
        pendantView.reset();
        pendantView.show(liveModel, 11);
        pendantView.sortViews();
        pendantView.display();
    }

    private void inflatePendantView() {
        // Inflated once. Without a fragment view or stub, pendantView stays null.
        if (pendantView != null) {
            return;
        }

        final View fragmentView = this.getFragmentView();
        if (fragmentView == null) {
            return;
        }
        ViewStub viewStub = (ViewStub) fragmentView.findViewById(R.id.pendent_view_stub);
        if (viewStub == null) {
            return;
        }
        pendantView = (FmRoomPendantView) viewStub.inflate();
    }

}
