/*
 * Turns the raw network calls for the audience, recorded-audience and noble lists into
 * result-model streams. Each loader moves delivery to Schedulers.computation() and maps the
 * HttpResponse2 through a private converter, so the unwrapping runs off the caller's thread. Each
 * converter emits null instead of an entity when the response is null, unsuccessful or empty, and
 * callers must handle that null in onNext.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp.model;

import com.quavatro.cyvozo.business.room.entity.live.LiveNobleResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.RoomCrowdContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.model.entity.LiveRecordUsersModel;

import rx.Observable;

/**
 * 直播间观众列表数据获取实现类
 */
public class RoomCrowdModelImpl implements RoomCrowdContract.RoomCrowdModel {

    @Override
    public Observable<LiveUsersResultModel> loadUsers(String roomId, int type, int sessionId, int page) {
        // The response is observed on Schedulers.computation(), and the mapping to a result model
        // happens there too.
        return LiveNetManager.getLiveUsers(roomId, type, sessionId, page)

                .observeOn(rx.schedulers.Schedulers.computation())

                .map(httpResponse -> toUsersResult(httpResponse));
    }

    /**
     * For example, a successful response with a null entity yields null rather than an error, so
     * the subscriber's onNext runs with null instead of onError.
     */
    private static LiveUsersResultModel toUsersResult(HttpResponse2 response) {
        if (null == response || !response.isSuccess() || null == response.getResultEntity()) {
            return null;
        }
        return (LiveUsersResultModel) response.getResultEntity();
    }

    @Override
    public Observable<LiveRecordUsersModel> loadRecordUsers(String roomId) {
        // Same shape as loadUsers, except that the source is LiveRecordCtrl rather than
        // LiveNetManager.
        return LiveRecordCtrl.fetchRecordUsersSilently(roomId)

                .observeOn(rx.schedulers.Schedulers.computation())

                .map(httpResponse -> toRecordUsersResult(httpResponse));
    }

    private static LiveRecordUsersModel toRecordUsersResult(HttpResponse2 response) {
        if (null == response || !response.isSuccess() || null == response.getResultEntity()) {
            return null;
        }

        return (LiveRecordUsersModel) response.getResultEntity();
    }

    @Override
    public Observable<LiveNobleResultModel> loadNobleUsers(String roomId, String nobilityId, String sortType, int logEventSource, int page) {
        return LiveNetManager.getLiveNobleUsers(roomId, nobilityId, sortType, logEventSource, page)

                .observeOn(rx.schedulers.Schedulers.computation())

                .map(httpResponse -> toNobleResult(httpResponse));
    }

    /**
     * The cast assumes this response's entity is a LiveNobleResultModel; any other type would
     * throw a ClassCastException inside map, which then reaches the subscriber's onError.
     */
    private static LiveNobleResultModel toNobleResult(HttpResponse2 response) {
        if (null == response || !response.isSuccess() || null == response.getResultEntity()) {
            return null;
        }
        return (LiveNobleResultModel) response.getResultEntity();
    }
}
