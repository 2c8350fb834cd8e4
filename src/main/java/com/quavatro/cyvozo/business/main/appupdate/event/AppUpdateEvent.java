/*
 * EventBus payload carrying the CheckUpdateEntity that AppUpdateManager fetched or replayed from
 * its cache.
 */
package com.quavatro.cyvozo.business.main.appupdate.event;

import com.quavatro.cyvozo.business.main.appupdate.entity.CheckUpdateEntity;

public class AppUpdateEvent {
    public CheckUpdateEntity entity;

    public AppUpdateEvent(CheckUpdateEntity entity) {
        this.entity = entity;
    }
}
