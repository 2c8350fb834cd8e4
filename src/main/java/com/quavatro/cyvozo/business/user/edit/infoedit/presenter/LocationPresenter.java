/*
 * Connects a LocationContract view to a LocationApiImpl. loadLocationInfo pushes the loaded data
 * to the view or shows a failure message, and postLocationInfo reports the outcome through
 * showResult. Every subscription goes into one CompositeSubscription so that release can cancel
 * requests still in flight. Because clear, unlike unsubscribe, leaves the composite usable, the
 * presenter can start new requests after release.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.presenter;

import com.quavatro.cyvozo.business.user.edit.infoedit.contract.LocationContract;
import com.quavatro.cyvozo.business.user.edit.infoedit.repository.LocationApiImpl;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LocationPresenter {
    private LocationContract.LocationView view;
    private LocationContract.LocationApi api;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LocationPresenter(LocationContract.LocationView view) {
        this.view = view;
        api = new LocationApiImpl();
    }

    public void loadLocationInfo(int uid) {
        // The raw Action1 types force each callback to cast its argument back to HttpResponse2 or
        // Throwable. No scheduler is set here, so callbacks run on whatever thread the observable
        // emits on.
        Subscription subscription = api.getLocationInfo(uid).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object entity) {
                onLocationLoaded((HttpResponse2) entity);
            }

            private void onLocationLoaded(HttpResponse2<AllLocationInfoEntity> entity) {
                // The view gets data only when the response, its result entity and its data are
                // all non-null; a gap at any level gives the same failure message.
                if (entity != null && entity.getResultEntity() != null && entity.getResultEntity().data != null) {
                    view.setData(entity.getResultEntity().data);
                } else {
                    view.showMessage("getLocationInfo failed");
                    return;
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object throwable) {
                onLoadError((Throwable) throwable);
            }

            private void onLoadError(Throwable throwable) {
                view.showMessage("getLocationInfo failed: " + throwable.toString());
            }
        });

        subscriptions.add(subscription);
    }

    public void postLocationInfo(AllLocationInfoEntity request) {
        Subscription subscription = api.postLocationInfo(request).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object entity) {
                onPostResult((HttpResponse2) entity);
            }

            private void onPostResult(HttpResponse2<BaseModel> entity) {
                if (entity == null || entity.isSuccess()) {
                    view.showResult("postEditInfo failed", true);
                } else {
                    view.showResult("postEditInfo failed", false);
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object throwable) {
                onPostError((Throwable) throwable);
            }

            private void onPostError(Throwable throwable) {
                // Errors raised by the observable land here and are always reported with success
                // false, with the throwable's text appended.
                view.showResult("postEditInfo failed:" + throwable.toString(), false);
            }
        });

        subscriptions.add(subscription);
    }

    public void release() {
        // Cancels pending load and post requests so that no callback reaches the view after it
        // goes away.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
