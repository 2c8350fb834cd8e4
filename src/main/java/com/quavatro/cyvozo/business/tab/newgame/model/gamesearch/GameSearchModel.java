/*
 * Contract for searching games by name and an int interest value, reporting through an
 * HttpCallback.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamesearch;

import com.quavatro.cyvozo.business.tab.newgame.entity.GameUpdateListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface GameSearchModel {
    void searchGames(String gameName, int interest, HttpCallback<GameUpdateListModel> httpCallback);
}
