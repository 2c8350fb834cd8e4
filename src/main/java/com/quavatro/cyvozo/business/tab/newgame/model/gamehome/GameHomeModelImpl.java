/*
 * Turns GameHomeService observables into HttpCallback results delivered on the Android main
 * thread. loadHall makes one request and reports a null response or a stream error as a null
 * result with code -1. loadHalls starts one independent request per map entry, so the callback can
 * fire once per entry, in whatever order responses arrive, and stream errors from those requests
 * reach no callback.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamehome;

import com.quavatro.cyvozo.business.tab.newgame.entity.GameHallListModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamehome.api.GameHomeService;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class GameHomeModelImpl implements GameHomeModel {
    @Override
    public void loadHall(String tabKey, final HttpCallback<GameHallListModel> httpCallback) {
        // The callback runs on the main thread; errors reach onError, which reports a null
        // result with code -1.
        GameHomeService.getInstance().fetchHall(tabKey).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<GameHallListModel>>() {
            @Override
            public void onNext(HttpResponse2<GameHallListModel> httpResponse2) {
                // A non-null response passes its entity and error code through without an
                // isSuccess check, so callers must inspect the code.
                if (httpResponse2 != null) {
                    httpCallback.onResult(httpResponse2.getResultEntity(), httpResponse2.getErrorCode());
                } else {
                    httpCallback.onResult(null, -1);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                httpCallback.onResult(null, -1);
            }
        });
    }

    @Override
    public void loadHalls(Map<String, Integer> map, final HttpCallback<GameHallListModel> httpCallback) {
        // Each entry becomes its own request, the key sent as keyword and the value as count; a
        // null value throws NullPointerException on unboxing before that request starts.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            GameHomeService.getInstance().fetchPart(entry.getKey(), entry.getValue().intValue()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<GameHallListModel>>() {
                @Override
                public void onNext(HttpResponse2<GameHallListModel> httpResponse2) {
                    if (httpResponse2 != null) {
                        httpCallback.onResult(httpResponse2.getResultEntity(), httpResponse2.getErrorCode());
                    } else {
                        httpCallback.onResult(null, -1);
                    }
                }

                @Override
                public void onCompleted() {
                }

                // A failed part request calls nothing, so the caller gets no result for that
                // entry.
                @Override
                public void onError(Throwable th) {
                }
            });
        }
    }
}
