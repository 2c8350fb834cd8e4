/*
 * Contract for loading hall data, either by one tab key or by several keyword-to-count pairs, with
 * results reported through an HttpCallback.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamehome;

import com.quavatro.cyvozo.business.tab.newgame.entity.GameHallListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

import java.util.Map;

public interface GameHomeModel {
    void loadHall(String tabKey, HttpCallback<GameHallListModel> httpCallback);

    void loadHalls(Map<String, Integer> map, HttpCallback<GameHallListModel> httpCallback);
}
