/*
 * Wraps the two AccoApi calls used by the list, fetching a page of tracks and reporting a set of
 * track ids. Each call runs the callback's onStart synchronously, then delivers onResult on the
 * Android main thread, with null and -1 when the stream errors.
 */
package com.quavatro.cyvozo.business.room.acco.presentation;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.acco.domain.api.AccoApi;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoListModel;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class AccoRequest {

    public void fetchAccoPage(int sort, String pageKey, int size, final HttpCallback<AccoListModel> callback) {
        // Called before subscribing so state set in onStart, such as the presenter's loading flag,
        // is in place before any result can arrive.
        callback.onStart();
        AccoApi.getInstance().getAccoList(sort, pageKey, size).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResult(null, -1);
            }

            @Override
            public void onNext(Object object) {
                // The raw Subscriber receives Object, so each item is cast to HttpResponse2 and
                // its error code is mapped through ErrorCodeUtil before reaching the callback.
                HttpResponse2<AccoListModel> model = (HttpResponse2<AccoListModel>) object;
                callback.onResult(model.getResultEntity(), ErrorCodeUtil.getErrorCode(model.getErrorCode()));
            }
        });
    }

    public void reportAccoIds(List<AccoModel> models, final HttpCallback<BaseModel> callback) {
        // An empty list returns before onStart, so the callback then gets no calls at all.
        if (CollectionUtils.isEmpty(models)) {
            return;
        }

        callback.onStart();

        int[] ids = extractTrackIds(models);
        AccoApi.getInstance().uploadAccoTracks(3, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(Object object) {
                        HttpResponse2<BaseModel> response = (HttpResponse2<BaseModel>) object;
                        callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                    }
                });
    }

    /**
     * Keeps list order; a null model or one without a track leaves 0 in its slot, the int array
     * default. Example: [t5, null, t9] gives {5, 0, 9}.
     */
    private int[] extractTrackIds(List<AccoModel> models) {
        int size = models.size();
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            AccoModel m = models.get(i);
            if (m != null && m.track != null) {
                ids[i] = m.track.id;
            }
        }
        return ids;
    }
}
