/*
 * Requests detail pages for a uid and routes each result to a consumer on the main thread.
 * loadNextPage hands every result, including null, to setData. loadPrevPage passes only non-null
 * results to onDetail. Both use the model's reqFirstPage with the given start, count and uid.
 * onRequest unsubscribes everything collected so far.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.WxDetailCallbacks;
import com.quavatro.cyvozo.business.user.account.model.WxDetailModel;
import com.quavatro.cyvozo.business.user.account.model.entity.WxDetailEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WxDetailPresenter implements WxDetailCallbacks.PagingCallback {
    /**
     * After onRequest unsubscribes this composite, any later load added to it is unsubscribed
     * immediately and delivers nothing.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private WxDetailCallbacks.WxDetailConsumer view;
    private WxDetailCallbacks.WxDetailPageSource model;

    public WxDetailPresenter(WxDetailCallbacks.WxDetailConsumer consumer) {
        this.view = consumer;
        model = new WxDetailModel();
    }


    @Override
    public void loadNextPage(int start, int count, int uid) {
        Subscription subscription = model
                .reqFirstPage(start, count, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("WxDetailPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object entity) {
                        onEntity((WxDetailEntity) entity);
                    }

                    // A null entity is forwarded as null, so the consumer can clear its data.
                    public void onEntity(WxDetailEntity data) {
                        if (data == null) {
                            view.setData(null);
                        } else {
                            view.setData(data);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loadPrevPage(int start, int count, int uid) {
        Subscription subscription = model
                .reqFirstPage(start, count, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("WxDetailPresenter -> reqMorePage") {
                    @Override
                    public void onNext(Object entity) {
                        onEntity((WxDetailEntity) entity);
                    }

                    public void onEntity(WxDetailEntity data) {
                        // Null results are dropped, and onDetail is not called for them.
                        if (data == null) {
                            return;
                        }
                        view.onDetail(data);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onRequest() {
        if (subscriptions != null) {
            // Cancels every pending page request.
            subscriptions.unsubscribe();
        }
    }
}
