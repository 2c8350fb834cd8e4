/*
 * Builds the GET requests for gift resources, gift label resources and the gift wall tab list,
 * each returned as an rx Observable of a typed HttpResponse2. Every method fills a parameter
 * object whose @RequestSpec names the URL key and builder. It then makes a response holder bound
 * to the expected result class and hands both to the HttpClient instance obtained from AppContext.
 * No state is kept between calls.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.cyvozo.gift.giftwall.delegate.model.GiftResultModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftResourceListModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftLabelResourceListModel;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class GiftNetManager {
    public static rx.Observable<HttpResponse2<GiftResourceListModel>> fetchGiftResources(int version) {
        ReqGiftResourceParam param = new ReqGiftResourceParam();
        // The int version is sent as text, e.g. 12 becomes "12"; the label request below takes its
        // version string as given.
        param.version = Integer.toString(version);

        // Binds the holder to GiftResourceListModel, the type the returned Observable carries
        // inside HttpResponse2.
        HttpResponse2<GiftResourceListModel> response = new HttpResponse2<>(GiftResourceListModel.class);

        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    public static rx.Observable<HttpResponse2<GiftLabelResourceListModel>> fetchGiftLabelResources(String version) {
        ReqGiftLabelResourceParam param = new ReqGiftLabelResourceParam();
        param.version = version;

        HttpResponse2<GiftLabelResourceListModel> response = new HttpResponse2<>(GiftLabelResourceListModel.class);

        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    public static rx.Observable<HttpResponse2<GiftResultModel>> fetchGiftTabs(
            String live_id, int live_uid, String live_type, int from, long last_time) {
        ReqGiftTabListParam param = new ReqGiftTabListParam();

        param.live_id = live_id;
        param.live_uid = live_uid;
        param.live_type = live_type;
        param.from = from;
        // scale is fixed at 2 on every call; all other fields come straight from the arguments.
        param.scale = 2;
        // Passed through unchanged; GiftTabManager supplies its stored previous request time in
        // seconds, or 0 the first time.
        param.last_time = last_time;

        HttpResponse2<GiftResultModel> response = new HttpResponse2<>(GiftResultModel.class);
        // This request passes 3 as the last argument, where the two resource fetches pass 0.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 3);
    }

    @RequestSpec(urlKey = "LIVE_GIFT_ICON", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqGiftLabelResourceParam extends ParamEntity {
        public String version;
    }

    @RequestSpec(urlKey = "GIFT_RESOURCE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqGiftResourceParam extends ParamEntity {
        public String version;
    }

    /**
     * Private, so only fetchGiftTabs can build this request.
     */
    @RequestSpec(urlKey = "GIFT_WALL_V4_GIFT_WALL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqGiftTabListParam extends ParamEntity {
        public String live_id;
        public int live_uid;
        public String live_type;
        public int from;
        public int scale;
        public long last_time;
    }
}
