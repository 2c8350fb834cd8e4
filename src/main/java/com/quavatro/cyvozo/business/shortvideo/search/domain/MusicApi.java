/*
 * Exposes the short-video music network calls as static methods that each return an RxJava
 * Observable of a typed HttpResponse2. Each method fills a request parameter object, whose class
 * annotation supplies the URL key. It then passes that object to HttpRequester.requestGet, along
 * with a response wrapper bound to the class the reply body is parsed into. The methods share no
 * state, so they can be called in any order.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain;

import com.quavatro.cyvozo.business.shortvideo.search.domain.netparam.ReqShortVideoMusicCategoryParam;
import com.quavatro.cyvozo.business.shortvideo.search.domain.netparam.ReqShortVideoMusicListParam;
import com.quavatro.cyvozo.business.shortvideo.search.domain.netparam.ReqShortVideoMusicSearchParm;
import com.quavatro.cyvozo.business.shortvideo.search.domain.netparam.ReqShortVideoMusicSearchStatParm;
import com.quavatro.cyvozo.business.shortvideo.search.entity.ShortVideoMusicCatResultModel;
import com.quavatro.cyvozo.business.shortvideo.search.entity.ShortVideoMusicResultModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class MusicApi {

    /**
     * 获取分类列表
     */
    public static Observable<HttpResponse2<ShortVideoMusicCatResultModel>> fetchCategories() {
        // The category request has no fields, so a fresh empty parameter object is enough.
        return HttpRequester.requestGet(
                new ReqShortVideoMusicCategoryParam(),
                new HttpResponse2<>(ShortVideoMusicCatResultModel.class), null, (byte) 0);
    }

    /**
     * 音乐搜索
     */
    public static Observable<HttpResponse2<ShortVideoMusicResultModel>> searchMusic(String content, int start, int limit) {
        // The start and limit values are passed through unchanged, so the caller owns paging; for
        // example, start 0 and limit 20 requests the first twenty results.
        ReqShortVideoMusicSearchParm param = new ReqShortVideoMusicSearchParm();
        param.query = content;
        param.start = start;
        param.limit = limit;
        // The search shares its result model with fetchMusicList, so callers can page through both
        // with the same handling.
        return HttpRequester.requestGet(
                param,
                new HttpResponse2<>(ShortVideoMusicResultModel.class), null, (byte) 0);
    }

    /**
     * 拉取音乐列表
     */
    public static Observable<HttpResponse2<ShortVideoMusicResultModel>> fetchMusicList(int category_id, int start, int limit) {
        // Lists music within one category, using the category_id the server returned in the
        // category list.
        ReqShortVideoMusicListParam param = new ReqShortVideoMusicListParam();
        param.category_id = category_id;
        param.start = start;
        param.limit = limit;
        // The null and zero arguments are the same as in every other call in this class.
        return HttpRequester.requestGet(
                param,
                new HttpResponse2<>(ShortVideoMusicResultModel.class), null, (byte) 0);
    }

    /**
     * 拉取搜索白名单
     */
    public static Observable<HttpResponse2<BaseModel>> fetchSearchWhiteList() {
        // The reply is parsed only as the base model, so callers get no fields beyond those
        // BaseModel defines.
        return HttpRequester.requestGet(
                new ReqShortVideoMusicSearchStatParm(),
                new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }


}
