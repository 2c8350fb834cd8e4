/*
 * Loads the selectable areas through SelectAreaModel and passes the result entity to
 * SelectAreaView. Responses rejected by isResponseOk are filtered out with no view call, and
 * stream errors are only printed, so the view changes only on an accepted response. The
 * subscription is kept in the presenter's CompositeSubscription, which getSubscriptions returns.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.model.SelectAreaModel;
import com.quavatro.cyvozo.business.room.roompk.ui.view.SelectAreaView;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SelectAreaPresenter extends BasePresenter {

    private SelectAreaModel model;
    private SelectAreaView view;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public SelectAreaPresenter(SelectAreaView v, SelectAreaModel m) {
        this.view = v;
        this.model = m;
    }

    public void requestSelectArea() {
        Subscription subscription = model.loadSelectAreas()
                .filter(new Func1<HttpResponse2<SelectAreaEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<SelectAreaEntity> response) {
                        // A rejected response is dropped without feedback, so the view keeps its
                        // previous state.
                        return isResponseOk(response);
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<SelectAreaEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<SelectAreaEntity> response) {
                        handleSelectArea(response);
                    }

                    public void handleSelectArea(HttpResponse2<SelectAreaEntity> response) {
                        // The result entity is passed on as is, with no null check in this method.
                        SelectAreaEntity entity = response.getResultEntity();
                        view.setSelectArea(entity);
                    }
                });
        // Holding the subscription lets it be unsubscribed with the rest of this presenter's
        // requests.
        subscriptions.add(subscription);
    }

    @Override
    public boolean isResponseOk(Object o) {
        // Delegates unchanged to BasePresenter, where the acceptance rule lives.
        return super.isResponseOk(o);
    }

    @Override
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }
}
