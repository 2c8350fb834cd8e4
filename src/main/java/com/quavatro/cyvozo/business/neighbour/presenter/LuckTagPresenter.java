/*
 * Sends a chosen location and tag through NeighbourBaseModelSource and hands the returned
 * BaseModel to the view callback on the main thread. Each onFinish call adds its subscription to a
 * shared CompositeSubscription. onStart clears that set, which unsubscribes any request still
 * pending so its result never reaches the view.
 */
package com.quavatro.cyvozo.business.neighbour.presenter;

import com.quavatro.cyvozo.business.neighbour.domain.NeighbourContract;
import com.quavatro.cyvozo.business.neighbour.model.NeighbourBaseModelSource;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class LuckTagPresenter implements NeighbourContract.ViewCallback {
    private NeighbourContract.ResultCallback view;
    private NeighbourContract.LuckTagApi model;
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public LuckTagPresenter(NeighbourContract.ResultCallback view) {
        this.view = view;
        this.model = new NeighbourBaseModelSource();
    }

    @Override
    public void onFinish(int locationID, int tagID) {
        // The model is always the NeighbourBaseModelSource built in the constructor, and the
        // caller cannot supply another.
        rx.Subscription subscription = model.sendLuckTag(locationID, tagID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DefaultSubscriber("LuckTagPresenter -> sendLuckTag") {
                            @Override
                            public void onNext(Object reponse) {
                                handleModel((BaseModel) reponse);
                            }

                            public void handleModel(BaseModel model) {
                                // A null result is dropped, so the view never receives null from
                                // here.
                                if (model == null) return;
                                view.onResult(model);
                            }
                        });
        subscriptions.add(subscription);
    }

    @Override
    public void onStart() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
