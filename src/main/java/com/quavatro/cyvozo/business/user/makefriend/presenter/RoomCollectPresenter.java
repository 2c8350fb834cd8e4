/*
 * Loads the signed-in user's rooms and collected rooms through RoomCollectModel and hands each
 * result to a RoomDetailCallback on the main thread. The three load methods differ in the request
 * they make and in the callback they call: showDetail, refreshDetail or appendDetail. Every
 * subscription goes into one CompositeSubscription, so unsubscribe cancels all pending loads
 * together. Null results and errors never reach the view.
 */
package com.quavatro.cyvozo.business.user.makefriend.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.makefriend.entity.RoomInfoDetail;
import com.quavatro.cyvozo.business.user.makefriend.model.RoomCollectModel;
import com.quavatro.cyvozo.business.user.makefriend.view.RoomDetailCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RoomCollectPresenter {
    private RoomDetailCallback view;
    private CompositeSubscription subscriptions;

    /**
     * The callback is held for the presenter's lifetime, and every result handler checks it for
     * null before use.
     */
    public RoomCollectPresenter(RoomDetailCallback callback) {
        view = callback;
        subscriptions = new CompositeSubscription();
    }

    /**
     * The uid from LoginService is passed twice, as uid and as dmid, and start and count select
     * the page. A non-null result is delivered on the main thread through showDetail.
     */
    public void loadRoomCollect(int start, int count) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        int dmid = uid;
        Subscription subscription = RoomCollectModel.loadMyRoomAndCollectList(uid, dmid, start, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoomInfoDetail>() {
                    @Override
                    public void onNext(RoomInfoDetail roomInfoDetail) {
                        handleDetail(roomInfoDetail);
                    }

                    private void handleDetail(RoomInfoDetail roomInfoDetail) {
                        if (view != null && roomInfoDetail != null) {
                            view.showDetail(roomInfoDetail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Errors end the stream, and the view gets no call.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Makes the same request as loadRoomCollect; the only difference is that the result goes to
     * refreshDetail.
     */
    public void loadRoomFavorites(int start, int count) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        int dmid = uid;
        Subscription subscription = RoomCollectModel.loadMyRoomAndCollectList(uid, dmid, start, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoomInfoDetail>() {
                    @Override
                    public void onNext(RoomInfoDetail roomInfoDetail) {
                        handleDetail(roomInfoDetail);
                    }

                    private void handleDetail(RoomInfoDetail roomInfoDetail) {
                        if (view != null && roomInfoDetail != null) {
                            view.refreshDetail(roomInfoDetail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Uses requestCollectList instead and converts the raw response on the computation scheduler,
     * so transformData runs off the main thread. The converted result goes to appendDetail.
     */
    public void loadRoomCollectSorted(int start, int count) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        int dmid = uid;
        Subscription subscription = RoomCollectModel.requestCollectList(uid, dmid, start, count)
                .observeOn(Schedulers.computation())
                .map(httpResponse2 -> {
                    return toRoomInfoDetail(httpResponse2);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoomInfoDetail>() {
                    @Override
                    public void onNext(RoomInfoDetail roomInfoDetail) {
                        handleDetail(roomInfoDetail);
                    }

                    private void handleDetail(RoomInfoDetail roomInfoDetail) {
                        if (view != null && roomInfoDetail != null) {
                            view.appendDetail(roomInfoDetail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });

        subscriptions.add(subscription);
    }


    /**
     * Returns null for a null or failed response, and handleDetail then ignores it. On success the
     * entity is cast to RoomInfoDetail, and its ItemData rows are built and stored on it before it
     * is returned.
     */
    private static RoomInfoDetail toRoomInfoDetail(HttpResponse2 httpResponse2) {
        if (httpResponse2 == null || !httpResponse2.isSuccess()) {
            return null;
        }
        Object object = httpResponse2.getResultEntity();
        RoomInfoDetail roomInfoDetail = (RoomInfoDetail) object;
        roomInfoDetail.setInKeHolderModelList(roomInfoDetail.transformData());
        return roomInfoDetail;
    }

    /**
     * After this the CompositeSubscription stays unsubscribed. RxJava unsubscribes any
     * subscription added to it later straight away, so loads started after this call deliver
     * nothing.
     */
    public void unsubscribe() {
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}
