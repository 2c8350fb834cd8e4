/*
 * Fetches the live-effect list for a live session with a GET request and reports the outcome to a
 * ResultListener2 on the Android main thread. The parameters come from a LiveEffectListConfig.
 * handleEffectResponse runs inside doOnNext, so the listener is called before the
 * DefaultSubscriber sees the item.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.business.room.entity.LiveEffectListModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implementing ResultCallback lets ResultListener2 be named without its outer interface.
 */
public class EffectListPresenter implements ResultCallback<LiveEffectListModel> {

    public void requestEffectList(String liveType, String liveId, final ResultListener2<LiveEffectListModel> listener) {
        LiveEffectListConfig config = new LiveEffectListConfig.Builder().setLiveType(liveType).setLiveId(liveId).build();
        final HttpResponse2<LiveEffectListModel> result = new HttpResponse2<>(LiveEffectListModel.class);
        HttpRequester.requestGet(config.toParam(), result, null,(byte) 0)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(resp -> {
                    handleEffectResponse(listener, resp);
        }).subscribe(new DefaultSubscriber("LiveEffectResourcesProvider-------requestEffectResources"));
    }

    private static void handleEffectResponse(ResultListener2 listener, HttpResponse2<LiveEffectListModel> resp) {
        // A successful status with a null entity still counts as an error, so onSuccess only ever
        // receives a non-null model.
        if (!resp.isSuccess() || resp.getResultEntity() == null) {
            listener.onError(resp.getErrorMessage());
        } else {
            listener.onSuccess(resp.getResultEntity(), ErrorCodeUtil.getErrorCode(resp.getErrorCode()));
        }
    }
}
