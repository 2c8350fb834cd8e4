package com.quavatro.cyvozo.business.game.live.model.live;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.doubleplayer.GameSubScreenVideoModel;
import com.quavatro.cyvozo.business.game.live.model.ResultCodeMapper;
import com.quavatro.cyvozo.business.game.live.model.live.api.GameLiveApi;
import com.quavatro.cyvozo.business.game.live.publicchat.PublicDanmakuListModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * LiveApi over GameLiveApi, in the way RoomActivityModelImpl serves its requests: delivery on the
 * main thread, a failed or empty response or an error as null and -1.
 */
public class LiveApiImpl implements LiveApi {

    @Override
    public Subscription fetchLiveStat(String id, String stream, ResultCallback<LiveStatModel> callback) {
        return deliver(GameLiveApi.getInstance().fetchLiveStat(id, stream), callback);
    }

    @Override
    public Subscription getPublicDanmakuList(ResultCallback<PublicDanmakuListModel> callback) {
        return deliver(GameLiveApi.getInstance().fetchDanmakuList(), callback);
    }

    @Override
    public Subscription getSubScreenVideo(int uid, ResultCallback<GameSubScreenVideoModel> callback) {
        return deliver(GameLiveApi.getInstance().fetchSubScreenVideo(uid), callback);
    }

    @Override
    public Subscription getPublicMessages(String liveId, ResultCallback<String> callback) {
        Observable<? extends HttpResponse> request = GameLiveApi.getInstance().fetchChatHistory(liveId);
        return deliver((Observable) request, callback);
    }

    private static <T> Subscription deliver(Observable<? extends HttpResponse<T>> request,
                                            final ResultCallback<T> callback) {
        return request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<T>>() {
                    @Override
                    public void onNext(HttpResponse<T> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(),
                                    ResultCodeMapper.normalizeCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }
                });
    }
}
