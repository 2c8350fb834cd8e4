/*
 * Presenter that serves the view's fetch requests: requestEnter subscribes to the model's
 * Observable and forwards the response's data object to the listener given at construction.
 */
package com.quavatro.cyvozo.program.presenter;

import com.quavatro.cyvozo.program.callback.MiniProgramCallbacks;
import com.quavatro.cyvozo.program.model.MiniProgramEnterModel;
import com.quavatro.cyvozo.program.model.entity.MiniProgramEnterEntity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MiniProgramEnterPresenter implements MiniProgramCallbacks.AnchorIdListener{

    private MiniProgramCallbacks.EnterDataListener listener;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public MiniProgramEnterPresenter(MiniProgramCallbacks.EnterDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestEnter(int uid) {
        Subscription subscription = MiniProgramEnterModel.fetchMiniProgramEnter(uid).subscribe(response -> {
            MiniProgramEnterEntity data = response.getResultEntity();
            // A missing entity or data object ends the callback quietly, so the listener only ever
            // receives non-null data.
            if (data == null || data.data == null) {
                return;
            }
            MiniProgramEnterEntity.MiniProgramEnterData miniProgramData = data.data;
            listener.onEnterDataReceived(miniProgramData);
        });
        // Each request's subscription is collected here, so repeated calls add one subscription
        // each.
        subscriptions.add(subscription);
    }
}
