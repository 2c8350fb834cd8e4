/*
 * Builds request parameter objects for two GET endpoints and returns each call as an RxJava
 * Observable that emits a typed HttpResponse2. Each public method fills a private ParamEntity
 * subclass, whose RequestSpec annotation supplies the URL key and URL builder. It then passes that
 * object to the shared HttpClient, taken from the application context, along with a response
 * object created for the target entity class.
 */
package com.quavatro.cyvozo.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.entity.HallCardEntity;
import com.quavatro.cyvozo.entity.HourBillboardModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class HallCardDataModel {


    /**
     * 获取直播间活动卡片数据
     */
    public static Observable<HttpResponse2<HallCardEntity>> fetchHourBoard(String tab_key, int type, String sub_tab_key) {
        // The board request sends all three caller values plus the channel_id field default; none
        // of them is checked for null here.
        HourBoardParam param = new HourBoardParam();
        param.tab_key = tab_key;
        param.sub_tab_key = sub_tab_key;
        param.type = type;

        HttpResponse2<HallCardEntity> dnsResponse = new HttpResponse2(HallCardEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, dnsResponse, null,
                (byte) 0);
    }


    @ApiAnnotations.RequestSpec(urlKey = "CARD_ACTIVITY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HourBoardParam extends ParamEntity {
        /**
         * Set in the field initializer, unlike HourModelParam, where fetchHourBillboard assigns
         * the same value after construction.
         */
        String channel_id = "9";
        String tab_key;

        String sub_tab_key;

        int type;

    }

    @ApiAnnotations.RequestSpec(urlKey = "CARD_ACTIVITY_TABS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HourModelParam extends ParamEntity {
        String channel_id;

        String tab_key;

    }


    /**
     * 获取直播间活动卡片数据
     *
     * @param tab_key 标签 key
     */
    public static Observable<HttpResponse2<HourBillboardModel>> fetchHourBillboard(String tab_key) {
        HourModelParam param = new HourModelParam();
        param.tab_key = tab_key;
        param.channel_id = "9";
        HttpResponse2<HourBillboardModel> dnsResponse = new HttpResponse2(HourBillboardModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, dnsResponse, null,
                (byte) 0);
    }

}
