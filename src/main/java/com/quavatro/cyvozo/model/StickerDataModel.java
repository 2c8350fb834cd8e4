/*
 * Supplies the sticker module's network calls as Observables: fetch loads the sticker list by GET,
 * and postPasteCard sends a caller-built parameter by POST, both through HttpRequester.
 */
package com.quavatro.cyvozo.model;

import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.bean.param.PostPasteCardParam;
import com.quavatro.cyvozo.bean.param.StickerListParam;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sticker.StickerService;

import rx.Observable;

/**
 * 贴片模块请求相关操作
 */

public class StickerDataModel implements StickerService.StickerListFetcher {

    /**
     * 请求贴片列表
     */
    @Override
    public Observable<HttpResponse2<StickerListModel>> fetch() {

        StickerListParam param = new StickerListParam();
        // A uid of 0 short-circuits the request: nothing is sent, and the caller gets an
        // already-failed response with the message "uid = 0" and the response's own error code.
        if (param.uid == 0) {
            HttpResponse2<StickerListModel> httpResponse2 = new HttpResponse2<>(StickerListModel.class);
            httpResponse2.fail(httpResponse2.getErrorCode(), "uid = 0");
            return Observable.just(httpResponse2);
        }
        HttpResponse2<StickerListModel> dnsResponse = new HttpResponse2(StickerListModel.class);
        return HttpRequester.requestGet(param, dnsResponse, null, (byte) 0);
    }


    /**
     * The parameter is passed through unchanged, so its type alone decides what is posted.
     */
    public Observable<HttpResponse2<BaseModel>> postPasteCard(PostPasteCardParam param) {
        HttpResponse2<BaseModel> dnsResponse = new HttpResponse2<>(BaseModel.class);
        return HttpRequester.requestPost(param, dnsResponse, null, (byte) 0);
    }

}
