/*
 * Sends a cancel-matching request through CancelMatchingModel and tells MatchingView once the
 * server accepts it. Each response first goes to PKStreamTracker and is then checked with
 * isResponseOk. A rejected response shows the server's error message as a toast and stops there,
 * so onMatchingCancelled fires only for accepted responses. The subscription is kept in a
 * CompositeSubscription returned by getSubscriptions.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.roompk.model.CancelMatchingModel;
import com.quavatro.cyvozo.business.room.roompk.ui.view.MatchingView;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MatchingPresenter extends BasePresenter {

    private final String TAG = MatchingPresenter.class.getName();

    private CancelMatchingModel model;
    private MatchingView view;

    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public MatchingPresenter(MatchingView v, CancelMatchingModel m) {
        this.view = v;
        this.model = m;
    }

    public void requestMatching() {
        // The request issued here is model.cancelMatching().
        Subscription subscription = model.cancelMatching()
                .doOnNext(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> response) {
                        // Tracking sits before the filter, so rejected responses are tracked too,
                        // not only accepted ones.
                        PKStreamTracker.trackMatchCancel(response);
                    }
                })
                .filter(new Func1<HttpResponse2<BaseModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<BaseModel> response) {
                        if (isResponseOk(response)) {
                            return true;
                        } else {
                            ToastUtils.show(response.getErrorMessage());
                            return false;
                        }
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Stream errors bypass the filter and land here, showing a fixed generic
                        // toast instead of a server message.
                        ToastUtils.show("异常");
                    }

                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        view.onMatchingCancelled();
                    }
                });
        // Kept so this request can be unsubscribed together with anything else the presenter
        // holds.
        this.subscriptions.add(subscription);
    }

    @Override
    public boolean isResponseOk(Object o) {
        return super.isResponseOk(o);
    }

    @Override
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }
}
