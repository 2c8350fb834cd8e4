/*
 * Groups the sticker contracts: a fetcher that returns an Observable of the sticker list response,
 * an empty marker interface, and a callback that receives a URL.
 */
package com.quavatro.cyvozo.sticker;

import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface StickerService {

    public interface StickerListFetcher {
        public Observable<HttpResponse2<StickerListModel>> fetch();
    }

    public interface StickerMarker {

    }

    public interface StickerCallback {
        public void onResult(String url);
    }
}
