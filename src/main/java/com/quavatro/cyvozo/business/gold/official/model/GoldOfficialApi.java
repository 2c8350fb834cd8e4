/*
 * Builds and sends the GET request for the operated card list. request fills a
 * ReqGoldOfficialParam with fixed crv and channel_id values, the province tab key when one exists,
 * the shared recommendation session id and the caller's entry page. It then returns the HttpClient
 * observable that parses the body into HomeRecResultModel. The request spec annotation on the
 * param class selects the endpoint key and URL builder.
 */
package com.quavatro.cyvozo.business.gold.official.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class GoldOfficialApi {
    public static Observable<HttpResponse2<HomeRecResultModel>> request(int entry_page) {
        ReqGoldOfficialParam param = new ReqGoldOfficialParam();
        param.crv = 1.0f;
        param.channel_id = 0;
        // When MainTabManager has no province tab, tab_key stays null and the request is still
        // sent.
        TabCategory hotTab = MainTabManager.getInstance().getProvinceTab();
        if (hotTab != null) {
            param.tab_key = hotTab.getTab_key();
        }
        // The session id is read from HomeHallRecNetManager's static field each time request is
        // called, so it follows whatever value that field holds then.
        param.session_id = HomeHallRecNetManager.sessionId;
        param.entry_page = entry_page;
        HttpResponse2<HomeRecResultModel> response = new HttpResponse2<>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /***
     * 请求参数
     */
    @ApiAnnotations.RequestSpec(urlKey = "API_LIVE_CARD_OPER", urlBuilder = InkeDefaultURLBuilder.class)
    static class ReqGoldOfficialParam extends ParamEntity {
        /**
         * The public fields of this param class are the values set in request above.
         */
        public float crv;
        public int channel_id;
        public String tab_key;
        public String session_id;
        public int entry_page;
    }
}
