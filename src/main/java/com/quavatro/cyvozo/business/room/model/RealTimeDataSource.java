/*
 * Fetches the hour rank top list for a room through RealTimeManager and unwraps the HTTP response
 * into a RealTimeEntity for the RealTimeContract repository.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.manager.RealTimeManager;
import com.quavatro.cyvozo.business.room.ui.RealTimeContract;
import com.quavatro.cyvozo.business.room.ui.bean.RealTimeEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 实时数据
 */

public class RealTimeDataSource implements RealTimeContract.RealTimeRepository {

    private static RealTimeEntity extractResult(HttpResponse2 response) {
        if(response == null || !response.isSuccess() || response.getResultEntity() == null){
            return null;
        }

        return (RealTimeEntity) response.getResultEntity();
    }

    @Override
    public rx.Observable<RealTimeEntity> fetchRealTime(String liveId, int uid) {
        // observeOn moves the unwrap and every later operator onto the computation scheduler; a
        // failed or empty response turns into a null emission that subscribers must handle.
        return RealTimeManager.getHourRankTopList(liveId, uid)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> extractResult(response));
    }
}
