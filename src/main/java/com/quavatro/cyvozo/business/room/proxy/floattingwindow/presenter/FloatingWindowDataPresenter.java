/*
 * Fetches floating-window data through the injected request API. It forwards a result to the view
 * when that result targets the current user or carries uid 0. startWindow holds all the behaviour:
 * the lifecycle callbacks are empty, and the subscription returned by subscribe is not stored.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowContract;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class FloatingWindowDataPresenter implements FloatingWindowContract.FloatingWindowPresenter {

    private FloatingWindowContract.FloatingWindowView view;
    private FloatingWindowContract.FloatingWindowRequestApi model;

    public FloatingWindowDataPresenter(FloatingWindowContract.FloatingWindowView view,
                                       FloatingWindowContract.FloatingWindowRequestApi model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void startWindow(LiveModel live, UserModel current, int currentUserId,int bzType) {
        final int uid = currentUserId;
        // live, live.creator and current must be non-null here, because their fields are read with
        // no checks.
        model.fetchWindow(live.id, live.creator.id, current.gender, current.level, current.rank_veri,bzType)
             .subscribe(new Subscriber<Object>() {
                 @Override
                 public void onCompleted() {

                 }

                 // A failed request ends here, with no view update and no log.
                 @Override
                 public void onError(Throwable e) {

                 }

                 @Override
                 @SuppressWarnings("unchecked")
                 public void onNext(Object o) {
                     // The API's Observable is untyped, so the value is cast unchecked. A value of
                     // any other type would throw ClassCastException at this point.
                     handleResult((HttpResponse2<FloatingWindowResultModel>) o);
                 }

                 // A uid of 0 means the result applies to any user
                 public void handleResult(HttpResponse2<FloatingWindowResultModel> o) {
                     // Skips responses that failed or carry no entity.
                     if (o.isSuccess() && o.getResultEntity() != null) {
                         FloatingWindowResultModel result = o.getResultEntity();
                         // Example: with currentUserId 42, results with uid 42 or 0 reach the view
                         // and a result with uid 7 is dropped. Identical results are passed on
                         // every time they arrive.
                         if (uid == result.uid || result.uid == 0) {
                             view.onResult(result);
                         }
                     }
                 }
             });

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRelease() {

    }
}
