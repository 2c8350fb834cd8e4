/*
 * Implements TeamCarService by subscribing to the Observables that TeamCarApi returns and turning
 * each outcome into an HttpCallback call. All three methods share one shape: onError and onNext
 * both feed a local handleResponse. That method reports a missing, unsuccessful or empty response
 * as a null model with code -1, and otherwise passes the model with the server's error code.
 * onCompleted does nothing, since onNext has already delivered the result.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar;

import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamBeatModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamCarSetModel;
import com.quavatro.cyvozo.business.game.live.teamcar.teamcar.api.TeamCarApi;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class TeamCarServiceImpl implements TeamCarService {
    @Override
    public void requestTeamCarSet(String liveId, int liveUid, final HttpCallback<GameTeamCarSetModel> httpCallback) {
        // Results are observed on the main thread, so the callback runs there and not on the thread
        // that called this method.
        TeamCarApi.getInstance().fetchTeamCarSet(liveId, liveUid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<GameTeamCarSetModel>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                handleResponse(null);
            }

            @Override
            public void onNext(HttpResponse2<GameTeamCarSetModel> httpResponse2) {
                handleResponse(httpResponse2);
            }

            // A null argument stands for an error from onError. A response with isSuccess false or
            // no result entity is handled the same way, so callers cannot tell these cases apart
            // and only see a null model with code -1.
            private void handleResponse(HttpResponse2<GameTeamCarSetModel> httpResponse2) {
                if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
                    httpCallback.onResult(null, -1);
                } else {
                    // On success the code comes from the response rather than being fixed, so the
                    // caller gets whatever getErrorCode holds alongside a non-null model.
                    httpCallback.onResult(httpResponse2.getResultEntity(), httpResponse2.getErrorCode());
                }
            }
        });
    }

    @Override
    public void submitComment(String commentType, String operType, int anchorId, int orderId, int star, String content, final HttpCallback<BaseModel> httpCallback) {
        // Follows the same pattern as requestTeamCarSet: the callback runs on the main thread with
        // either the BaseModel or null and -1. The callback parameter is final because the
        // anonymous Subscriber captures it.
        TeamCarApi.getInstance().postComment(commentType, operType, anchorId, orderId, star, content).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<BaseModel>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                handleResponse(null);
            }

            @Override
            public void onNext(HttpResponse2<BaseModel> httpResponse2) {
                handleResponse(httpResponse2);
            }

            private void handleResponse(HttpResponse2<BaseModel> httpResponse2) {
                if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
                    httpCallback.onResult(null, -1);
                } else {
                    httpCallback.onResult(httpResponse2.getResultEntity(), httpResponse2.getErrorCode());
                }
            }
        });
    }

    @Override
    public void sendBeat(String liveId, String uid, String type, String rid, final HttpCallback<GameTeamBeatModel> httpCallback) {
        // Follows the same pattern for the beat: a failed or empty beat response reaches the
        // caller as null with -1, so callers must null-check the model before reading it.
        TeamCarApi.getInstance().postBeat(liveId, uid, type, rid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpResponse2<GameTeamBeatModel>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                handleResponse(null);
            }

            @Override
            public void onNext(HttpResponse2<GameTeamBeatModel> httpResponse2) {
                handleResponse(httpResponse2);
            }

            private void handleResponse(HttpResponse2<GameTeamBeatModel> httpResponse2) {
                if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
                    httpCallback.onResult(null, -1);
                } else {
                    httpCallback.onResult(httpResponse2.getResultEntity(), httpResponse2.getErrorCode());
                }
            }
        });
    }
}
