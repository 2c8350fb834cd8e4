/*
 * Runs a game search through GameSearchService and delivers the outcome to an HttpCallback on the
 * Android main thread, logging each outcome under the class's simple name. Unlike the hall loader,
 * it treats a null response, a non-success response, a missing entity and a stream error alike,
 * reporting each as a null result with code -1.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamesearch;

import android.util.Log;

import com.quavatro.cyvozo.business.tab.newgame.entity.GameUpdateListModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.api.GameSearchService;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class GameSearchModelImpl implements GameSearchModel {
    private final String tag = GameSearchModelImpl.class.getSimpleName();

    @Override
    public void searchGames(String gameName, int interest, final HttpCallback<GameUpdateListModel> httpCallback) {
        GameSearchService.getInstance().searchGames(gameName, interest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<GameUpdateListModel>>() {
            @Override
            public void onNext(HttpResponse2<GameUpdateListModel> httpResponse2) {
                // The checks short-circuit in order, so isSuccess and getResultEntity are only
                // called on a non-null response, and any non-null entity delivered comes from a
                // successful response.
                if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
                    Log.d(GameSearchModelImpl.this.tag, "请求失败");
                    httpCallback.onResult(null, -1);
                    return;
                }
                Log.d(GameSearchModelImpl.this.tag, "请求成功: ");
                httpCallback.onResult(httpResponse2.getResultEntity(), httpResponse2.getErrorCode());
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                Log.d(GameSearchModelImpl.this.tag, "请求失败");
                httpCallback.onResult(null, -1);
            }
        });
    }
}
