/*
 * Loads activity lists by business type, with results reported through the given HttpCallback;
 * ActivityDataRepository implements it.
 */
package com.quavatro.cyvozo.business.room.action.model;

import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ActivityDataSource {
    void loadActivities(int bzType, HttpCallback<ActivityDataModel> httpCallback);
}
