/*
 * Lazily created process-wide singleton that forwards hall and part fetches to GameHomeRequest
 * with a null listener, so results arrive only through the returned Observable.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamehome.api;

import com.quavatro.cyvozo.business.tab.newgame.entity.GameHallListModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GameHomeService {
    private static volatile GameHomeService instance;

    public static GameHomeService getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see a fully built
        // instance, and the check inside the lock keeps two threads from each creating one.
        if (instance == null) {
            synchronized (GameHomeService.class) {
                if (instance == null) {
                    instance = new GameHomeService();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse2<GameHallListModel>> fetchHall(String tabKey) {
        return GameHomeRequest.requestHall(tabKey, null);
    }

    public Observable<HttpResponse2<GameHallListModel>> fetchPart(String keyword, int count) {
        return GameHomeRequest.requestPart(keyword, count, null);
    }
}
