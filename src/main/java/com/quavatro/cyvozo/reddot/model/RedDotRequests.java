/*
 * Builds the repository's two network calls: a GET that fetches the configuration and a POST that
 * reports a clicked entry. Each call fills a parameter object, creates an HttpResponse2 holder
 * typed to the expected body, and returns HttpClient's observable. RedDotRepository either
 * subscribes to that observable or passes it on.
 */
package com.quavatro.cyvozo.reddot.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * @Description 红点请求服务器
 */

public class RedDotRequests {

    private static final String TAG = "e";

    //请求配置
    static Observable<HttpResponse2<RedDotConfig>> fetchConfig() {
        RedDotConfigParam param =  new RedDotConfigParam();
        param.seq = 0;
        param.pt_ver = 2;
        HttpResponse2<RedDotConfig> response = new HttpResponse2(RedDotConfig.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    //点击上报
    static Observable<HttpResponse2<RedDotPlaceholder>> reportClickRequest(String entry) {
        RedDotClickedParam param =  new RedDotClickedParam();
        param.pt_ver = 2;
        param.entry = entry;
        HttpResponse2<RedDotPlaceholder> response = new HttpResponse2(RedDotPlaceholder.class);
        return  HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 0);
    }

}
