package com.quavatro.cyvozo.inkecommand.net;

import com.quavatro.cyvozo.business.room.model.live.req.ReqLiveInfoParam;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Looks up the room a command names (LIVE_INFOS) and then whether it is still live. Callbacks come
 * on the main thread.
 */
public final class LiveInfoRequester {

    /** The status of a room that is live. */
    static final int STATUS_LIVE = 1;

    public interface LiveInfoCallback {
        void onFail(String message);

        void onSuccess(LiveModel liveModel);
    }

    public interface LiveStateCallback {
        void onAlive(LiveModel liveModel);

        void onLiveEnd(LiveModel liveModel);

        void onFail();
    }

    private LiveInfoRequester() {
    }

    public static void requestLiveInfo(String liveId, final LiveInfoCallback callback) {
        ReqLiveInfoParam param = new ReqLiveInfoParam();
        param.id = liveId;
        HttpRequester.requestGet(param, new HttpResponse2<LiveInfosModel>(LiveInfosModel.class), null, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LiveModel live = firstLive(response);
                    if (live == null) {
                        callback.onFail(response == null ? null : response.getErrorMessage());
                    } else {
                        callback.onSuccess(live);
                    }
                }, error -> callback.onFail(error.getMessage()));
    }

    /** Asks for the room again: live when its fresh status says so, ended otherwise. */
    public static void requestLiveState(final LiveModel liveModel, final LiveStateCallback callback) {
        ReqLiveInfoParam param = new ReqLiveInfoParam();
        param.id = liveModel.id;
        HttpRequester.requestGet(param, new HttpResponse2<LiveInfosModel>(LiveInfosModel.class), null, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null || !response.isSuccess()) {
                        callback.onFail();
                        return;
                    }
                    LiveModel live = firstLive(response);
                    if (live != null && live.status == STATUS_LIVE) {
                        callback.onAlive(live);
                    } else {
                        callback.onLiveEnd(live != null ? live : liveModel);
                    }
                }, error -> callback.onFail());
    }

    private static LiveModel firstLive(HttpResponse2<LiveInfosModel> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null
                || response.getResultEntity().lives == null || response.getResultEntity().lives.isEmpty()) {
            return null;
        }
        return response.getResultEntity().lives.get(0);
    }
}
