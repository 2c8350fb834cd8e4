/*
 * Fetches golden-seat position info for an id and hands it to a callback. An error reports null,
 * and a successful response reports the data field of its result entity. A null or unsuccessful
 * response reports nothing, so callers cannot count on always getting a call.
 */
package com.quavatro.cyvozo.business.audio.audience.presenter;

import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.newcontributor.entity.GoldenPositionModel;

import rx.Subscriber;

/**
 * 黄金座位位置持有者.
 */
public class GoldenPositionPresenter {

    /**
     * May be null; each delivery checks it first.
     */
    private GoldenPositionCallback callback;

    public GoldenPositionPresenter(GoldenPositionCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求黄金位置的方法
     */
    public void loadGoldenPosition(int id) {
        // The first argument is passed as null. The raw Subscriber gets untyped values, which
        // onNext casts to HttpResponse.
        ContributeListApi.getGoldenPosition(null, id).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onPositionLoaded(null);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((HttpResponse) o);
            }

            public void handleResponse(HttpResponse<GoldenPositionModel> response) {
                if (callback != null && response != null && response.isSuccess()) {
                    GoldenPositionModel model = response.getResultEntity();
                    callback.onPositionLoaded(model.data);
                }
            }
        });
    }

    public interface GoldenPositionCallback {
        void onPositionLoaded(GoldenPositionModel.GoldenPositionInfo info);
    }
}
