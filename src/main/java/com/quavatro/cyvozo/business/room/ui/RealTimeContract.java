/*
 * Contracts for a real-time feature: a repository emits a RealTimeEntity for a slot and uid, a
 * listener receives it, and a handler reacts to a state string and uid.
 */
package com.quavatro.cyvozo.business.room.ui;

import com.quavatro.cyvozo.business.room.ui.bean.RealTimeEntity;

import rx.Observable;

public interface RealTimeContract {

    interface RealTimeActionHandler {
        void handleAction(String state, int uid);
    }

    interface RealTimeDataListener {
        void setData(RealTimeEntity data);
    }

    interface RealTimeRepository {
        Observable<RealTimeEntity> fetchRealTime(String slot, int uid);
    }
}
