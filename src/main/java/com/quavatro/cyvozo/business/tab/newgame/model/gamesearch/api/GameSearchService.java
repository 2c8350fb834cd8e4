/*
 * Final, privately constructed singleton that forwards game searches to GameSearchRequest with a
 * null listener and returns its Observable.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.api;

import com.quavatro.cyvozo.business.tab.newgame.entity.GameUpdateListModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public final class GameSearchService {
    private static volatile GameSearchService instance;

    private GameSearchService() {
    }

    /**
     * Because the whole method is synchronized on the class, creation happens at most once and the
     * nested synchronized block re-enters the same lock.
     */
    public static synchronized GameSearchService getInstance() {
        if (instance == null) {
            synchronized (GameSearchService.class) {
                if (instance == null) {
                    instance = new GameSearchService();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse2<GameUpdateListModel>> searchGames(String gameName, int interest) {

        return GameSearchRequest.requestSearch(gameName, interest, null);
    }
}
