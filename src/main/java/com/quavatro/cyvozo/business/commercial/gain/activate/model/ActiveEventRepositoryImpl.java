/*
 * Bridges the Rx request from ActiveEventNetManager to the callback-style repository interface. It
 * calls onStart synchronously, then subscribes with results delivered on the Android main thread.
 * A network error reports a null model with code -1. A successful response that carries an entity
 * reports that entity with its mapped error code.
 */
package com.quavatro.cyvozo.business.commercial.gain.activate.model;

import com.quavatro.cyvozo.business.commercial.gain.activate.entity.ActiveEventModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ActiveEventRepositoryImpl implements ActiveEventRepository {

    @Override
    public void fetchActiveEvent(final HttpCallback<ActiveEventModel> callback) {
        callback.onStart();
        // No callback is passed to the net manager, so results come only through this
        // subscription, and observeOn makes callback.onResult run on the main thread.
        ActiveEventNetManager.getInstance().fetchActiveEvent(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<ActiveEventModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onResult(null, -1);
            }

            @Override
            public void onNext(HttpResponse2<ActiveEventModel> result) {
                handleResponse(result);
            }


            public void handleResponse(HttpResponse2<ActiveEventModel> result) {
                // An unsuccessful response, or one without an entity, calls nothing, so the caller
                // sees onStart with no matching onResult.
                if (result.isSuccess() && result.getResultEntity() != null) {
                    callback.onResult(result.getResultEntity(), ErrorCodeUtil.getErrorCode(result.getErrorCode()));
                }
            }
        });
    }
}
