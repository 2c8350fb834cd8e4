/*
 * Loads an activity's items by id, returns their links, and releases held data.
 */
package com.quavatro.cyvozo.business.room.action.contract;

public interface ActivityPresenter {

    void loadActivity(int activityId);

    String getLinks();

    void release();
}
