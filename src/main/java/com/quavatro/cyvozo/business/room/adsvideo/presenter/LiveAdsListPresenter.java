/*
 * Loads the ad list for a live room from an AdsListApi and pushes it to an AdsListView.
 * loadAdsListFor subscribes to the request and lets only responses that pass the inherited success
 * check reach setLiveAdsList; otherwise it falls back to setNoData. Its subscription joins a
 * shared composite, which loadAdsList hands to the inherited unsubscribe before stopping the
 * view's countdown.
 */
package com.quavatro.cyvozo.business.room.adsvideo.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.AdsResponseHelper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LiveAdsListPresenter extends AdsResponseHelper implements AdsContract.AdsListPresenter {
    private String tag = LiveAdsListPresenter.class.getName();
    /**
     * Holds the list-request subscriptions so that loadAdsList can cancel them together.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private AdsContract.AdsListView view;
    private AdsContract.AdsListApi dataSource;

    public LiveAdsListPresenter(AdsContract.AdsListView view, AdsContract.AdsListApi dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void loadAdsListFor(String liveid) {
        IKLog.info(tag, "liveid:" + liveid);
        // A failed response both clears the view through setNoData and shows the server message. A
        // thrown error only calls setNoData, with no toast.
        Subscription subscription = dataSource.requestAdsList(liveid)
                .filter(new Func1<HttpResponse2<LiveAdsListEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<LiveAdsListEntity> listResult) {
                        if (isSuccess(listResult)) {
                            return true;
                        } else {
                            view.setNoData();
                            ToastUtils.show(listResult.getErrorMessage());
                            return false;
                        }

                    }
                }).subscribe(new Subscriber<HttpResponse2<LiveAdsListEntity>>() {
                    @Override
                    public void onCompleted() {

                        IKLog.info(tag, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setNoData();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<LiveAdsListEntity> listResult) {
                        LiveAdsListEntity entity = listResult.getResultEntity();
                        // Reached only for responses that passed the filter; the entity is handed
                        // over without a null check.
                        view.setLiveAdsList(entity);
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    public boolean isSuccess(Object result) {
        return super.isSuccess(result);
    }

    // drops pending requests before notifying the view
    @Override
    public void loadAdsList() {
        super.unsubscribe(subscriptions);
        view.stopCountDown();
    }

}
