/*
 * Loads the activity list for one business type. RoutineActivityConfig turns bzType into request
 * parameters, and HttpRequester sends a GET with no direct callback. The stream then moves to the
 * Android main thread, and notifyResult forwards only successful, non-empty results to the caller.
 */
package com.quavatro.cyvozo.business.room.action.model;

import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

public class ActivityDataRepository implements ActivityDataSource {
    @Override
    public void loadActivities(int bzType, HttpCallback<ActivityDataModel> callback) {
        RoutineActivityConfig config = new RoutineActivityConfig.Builder().setBzType(bzType).build();
        HttpResponse2<ActivityDataModel> response = new HttpResponse2<>(ActivityDataModel.class);
        // observeOn runs notifyResult on the main thread, so the callback may touch views; the
        // subscriber only carries a label string.
        HttpRequester.requestGet(config.toParam(), response, null, (byte) 0).observeOn(AndroidSchedulers.mainThread()).doOnNext(result -> {
            notifyResult(callback, result);
        }).subscribe(new DefaultSubscriber("CreateRoomPredictionModelImpl-------getRoomActions"));
    }

    /**
     * The callback fires only when the response reports success and holds a parsed entity; in
     * every other case it is not called at all.
     */
    private static void notifyResult(HttpCallback<ActivityDataModel> callback, HttpResponse2<ActivityDataModel> response) {
        if (response.isSuccess() && response.getResultEntity() != null) {
            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
        }
    }
}
