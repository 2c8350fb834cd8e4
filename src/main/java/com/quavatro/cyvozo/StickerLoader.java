/*
 * Fetches the sticker list through a StickerService.StickerListFetcher, creating a
 * StickerDataModel lazily, and reports the result to a StickerCallback. The loading flag turns
 * repeated fetchStickers calls into no-ops until the current request reports success, fails, or is
 * cancelled. cancel also drops the fetcher, so the next fetch creates a new one.
 */
package com.quavatro.cyvozo;

import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.model.StickerDataModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sticker.StickerService;

import java.util.List;

import rx.Subscription;

public class StickerLoader {

    private StickerService.StickerListFetcher stickerApi;
    private Subscription subscription;
    private boolean loading = false;

    public void fetchStickers(StickerCallback callback) {
        // A call made while loading returns without ever invoking its callback.
        if (loading) {
            return;
        }

        if (stickerApi == null) {
            stickerApi = new StickerDataModel();
        }
        loading = true;

        subscription = stickerApi.fetch()
                .subscribe(new DefaultSubscriber("getStickerList") {
                    @Override
                    public void onNext(Object t) {
                        // The unchecked cast assumes fetch emits HttpResponse2<StickerListModel>;
                        // any other type throws ClassCastException here.
                        handleResponse((HttpResponse2<StickerListModel>) t);
                    }

                    public void handleResponse(HttpResponse2<StickerListModel> response) {
                        // DefaultSubscriber sees the response before the callback runs.
                        super.onNext(response);
                        // Success needs both a successful response and a non-null sticker list; an
                        // empty list still counts as success.
                        if (response.isSuccess() && response.getResultEntity().sticker != null) {
                            callback.onResult(true, response.getResultEntity().sticker);
                        } else {
                            callback.onResult(false, null);
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors are reported as (false, null), the same as an unsuccessful
                        // response.
                        callback.onResult(false, null);
                        loading = false;
                    }
                });
    }

    public void cancel() {
        stickerApi = null;
        if (subscription != null) {
            // Unsubscribing skips the callbacks, so loading is cleared below.
            subscription.unsubscribe();
            subscription = null;
        }
        loading = false;
    }

    public interface StickerCallback {
        void onResult(boolean success, List<StickerListModel.StickerBean> stickers);
    }
}
