/*
 * Wraps the browse-history GET request. fetchBrowseList fills a UserBrowserParam with the target
 * uid and the start and count of the page, and asks for the body to be parsed as
 * UserBrowserListEntity. It returns the Observable from HttpRequester together with the given
 * callback; UserBrowserView subscribes to it and keeps the subscription.
 */
package com.quavatro.cyvozo.business.recent.browse.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class UserBrowseApi {
    public static Observable<HttpResponse2<UserBrowserListEntity>> fetchBrowseList(int target_uid, int start, int count, HttpCallback<HttpResponse2<UserBrowserListEntity>> callback) {
        UserBrowserParam param = new UserBrowserParam();
        param.target_uid = target_uid;
        param.start = start;
        param.count = count;
        return HttpRequester.requestGet(param, new HttpResponse2<>(UserBrowserListEntity.class), callback, (byte) 0);
    }

    /**
     * The spec binds this parameter class to the HISTORY_SEEN URL key and to the builder that
     * resolves it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "HISTORY_SEEN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserBrowserParam extends ParamEntity {
        public int count;
        public int start;
        public int target_uid;
    }
}
