/*
 * Drives the PK matching toggle. startRequest switches the view on and calls the matching model.
 * Every response is tracked before it is checked. A failed check or an error turns the toggle back
 * off and shows a toast, and a passing response calls view.onToggle. The subscriptions are exposed
 * through getSubscriptions so the owner can pass them to unsubscribeAndClear.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.model.MatchingModel;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class RoomPkPresenter extends BasePresenter {

    private final String tag = RoomPkPresenter.class.getName();
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    private MatchingModel model;
    private PkViewContract.ToggleCallback view;

    public RoomPkPresenter(PkViewContract.ToggleCallback view, MatchingModel model) {
        this.view = view;
        this.model = model;
    }

    public void startRequest(int areaId) {
        // The toggle is set on before the request, so each failure path below has to set it back
        // off.
        view.onToggleChanged(true);
        Subscription s = model.startMatching(areaId)
                .doOnNext(r -> trackResponse(r))
                .filter(r -> checkResponse(r))
                .subscribe(new Subscriber<HttpResponse2>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 恢复button状态
                        view.onToggleChanged(false);
                        e.printStackTrace();
                        ToastUtils.show("异常");
                    }

                    @Override
                    public void onNext(HttpResponse2 r) {
                        // Only responses that passed checkResponse reach this point.
                        handleResponse(r);
                    }

                    void handleResponse(HttpResponse2<BaseModel> r) {
                        view.onToggle();
                    }
                });
        subscriptions.add(s);
    }

    /**
     * 追踪请求结果
     */
    private void trackResponse(HttpResponse2<BaseModel> r) {
        PKStreamTracker.trackMatch(r);
    }

    /**
     * 检查本次请求结果,如请求失败或者dm_error不等于0,将不会触发回调
     */
    private Boolean checkResponse(HttpResponse2<BaseModel> r) {
        boolean checkResponse = isResponseOk(r);
        if (!checkResponse) {
            view.onToggleChanged(false);
            // Failure sets the toggle off and shows the server's message, and nothing is emitted
            // downstream.
            ToastUtils.show(r.getErrorMessage());
        }
        return checkResponse;
    }

    @Override
    public boolean isResponseOk(Object o) {
        // Only delegates to the base check, which needs an HttpResponse2 whose entity has dm_error
        // equal to 0.
        return super.isResponseOk(o);
    }

    @Override
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }
}
