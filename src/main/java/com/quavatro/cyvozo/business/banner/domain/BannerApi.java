/*
 * Builds GET requests for banner tickers. Each public method creates a parameter object whose
 * RequestSpec annotation names a URL key and the URL builder. It fills any fields and hands the
 * object to HttpRequester, together with an empty HttpResponse2 typed to the expected model. The
 * method returns the Observable that HttpRequester produces.
 */
package com.quavatro.cyvozo.business.banner.domain;

import com.quavatro.cyvozo.business.banner.entity.LiveTickerListModel;
import com.quavatro.cyvozo.business.banner.entity.TabsTickerListModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class BannerApi {
    public static Observable<HttpResponse2<LiveTickerListModel>> loadLiveTickers(HttpCallback<HttpResponse2<LiveTickerListModel>> callback) {
        ReqLiveTickerParam param = new ReqLiveTickerParam();
        return HttpRequester.requestGet(param, new HttpResponse2<LiveTickerListModel>(LiveTickerListModel.class), callback, (byte) 0);
    }

    public static Observable<HttpResponse2<TabsTickerListModel>> loadTabTickers(String tab_key, HttpCallback<HttpResponse2<TabsTickerListModel>> callback) {
        ReqTabsTickerParam param = new ReqTabsTickerParam();
        // The tab key is carried in this field of the parameter object; null or empty values are
        // passed on unchanged.
        param.tab_key = tab_key;
        return HttpRequester.requestGet(param, new HttpResponse2<TabsTickerListModel>(TabsTickerListModel.class), callback, (byte) 0);
    }

    /**
     * Parameter class for the per-tab ticker request, keyed by "TAB_TICKER".
     */
    @ApiAnnotations.RequestSpec(urlKey = "TAB_TICKER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqTabsTickerParam extends ParamEntity {
        String tab_key;
    }

    /**
     * Parameter class for the live ticker request; it adds no fields of its own.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_TICKER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqLiveTickerParam extends ParamEntity {
    }
}
