/*
 * Builds request-parameter objects and sends them through HttpRequester: two GETs (the card list
 * and the luck tag) and three POSTs (sending a luck tag, and single and batch exposure reports).
 * Each static method fills a nested ParamEntity subclass whose RequestSpec annotation names a url
 * key and InkeDefaultURLBuilder. It then wraps the expected model class in an HttpResponse2, so
 * the returned Observable is typed to that model. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.quavatro.cyvozo.business.neighbour.domain;

import com.quavatro.cyvozo.business.neighbour.entity.ExposureCardInfo;
import com.quavatro.cyvozo.business.neighbour.entity.LuckTagEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

import rx.Observable;

/**
 * 同城页面网络数据请求
 */

public class SameCityNetManager {



    /**
     * Copies all five arguments one-to-one into ParamSocialCardList before the GET. Every method
     * here passes the same trailing null and (byte) 0 to HttpRequester.
     */
    public static Observable<HttpResponse2<SameCityEntity>> fetchSameCity(String tab_key, int page_num, float latitude , float longitude, String city) {
        ParamSocialCardList info = new ParamSocialCardList();
        info.tab_key = tab_key;
        info.page_num = page_num;
        info.latitude = latitude;
        info.longitude = longitude;
        info.city = city;
        return HttpRequester.requestGet(info, new HttpResponse2<>(SameCityEntity.class), null, (byte) 0);
    }

    /**
     * ParamLuckTag has no fields, so this request carries only what ParamEntity and its
     * RequestSpec supply.
     */
    public static Observable<HttpResponse2<LuckTagEntity>> fetchLuckTag() {
        ParamLuckTag info = new ParamLuckTag();
        return HttpRequester.requestGet(info, new HttpResponse2<>(LuckTagEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> sendLuckTag(int uid, int tag_type) {
        ParamLuckTagSend info = new ParamLuckTagSend();
        info.uid = uid;
        info.tag_type = tag_type;
        return HttpRequester.requestPost(info, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Sets event to 2 and sends a list of at most one card. A null info yields an empty list
     * rather than a null card_infos.
     */
    public static Observable<HttpResponse2<BaseModel>> reportExposure(int uid, ExposureCardInfo info) {
        ParamSocialCardReport param = new ParamSocialCardReport();
        param.event = 2;
        param.uid = uid;
        param.card_infos = new ArrayList<>();
        if (info != null) {
            param.card_infos.add(info);
        }
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Sets event to 1 and attaches the caller's list as is, null included, with no copy or
     * filtering.
     */
    public static Observable<HttpResponse2<BaseModel>> reportExposures(int uid, ArrayList<ExposureCardInfo> cardInfos) {
        ParamSocialCardReport param = new ParamSocialCardReport();
        param.event = 1;
        param.uid = uid;
        param.card_infos = cardInfos;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Each Param class is tied through this annotation to the url key its request uses.
     */
    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_CARD_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ParamSocialCardList extends ParamEntity {
        public String tab_key;
        public int page_num;
        public float latitude;
        public float longitude;
        public String city;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_LUCK_TAG_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ParamLuckTag extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_LUCK_TAG_SEND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ParamLuckTagSend extends ParamEntity {
        public int uid;
        public int tag_type;
    }

    /**
     * Public, unlike the other three Param classes, so it is the one param type reachable outside
     * SameCityNetManager.
     */
    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_CARD_REPORT", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ParamSocialCardReport extends ParamEntity {
        public int event;
        public int uid;
        public ArrayList<ExposureCardInfo> card_infos;
    }
}
