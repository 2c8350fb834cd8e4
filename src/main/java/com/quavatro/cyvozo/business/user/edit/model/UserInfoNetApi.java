/*
 * Builds request parameter objects for profile-related endpoints and passes them to HttpRequester,
 * returning an Observable of a typed HttpResponse2 for each call. Each nested ParamEntity subclass
 * carries a RequestSpec annotation whose urlKey and urlBuilder select the endpoint, and its fields
 * hold the values for that request. Each static method fills a fresh parameter object from its
 * arguments and picks GET or POST, and only buyWechatId posts. No state is kept between calls, so
 * they can be made in any order.
 */
package com.quavatro.cyvozo.business.user.edit.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.user.account.model.entity.BuyWxBgEntity;
import com.quavatro.cyvozo.business.user.account.model.entity.WxDetailEntity;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.component.api.entity.BuyWxInfoEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

/**
 * 用户资料网络接口
 */
public class UserInfoNetApi {

    /**
     * 获取所有城市,国家接口参数
     */
    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_FOOT_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AllLocationParam extends ParamEntity {
        /**
         * Filled by fetchAllLocations from its argument, as is the id of AllTagParam below.
         */
        int id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_TAG_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AllTagParam extends ParamEntity {
        int id;
    }

    /**
     * 设置城市接口参数
     */
    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_FOOT_DEL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AllLocationPostParam extends ParamEntity {
        public List<AllLocationInfoEntity.PlaceInfo> points;
        public List<String> citys;
        public List<String> countrys;
    }

    /**
     * Issues a GET under the SUBPROFILE_FOOT_GET spec with the given id and parses the body as
     * AllLocationInfoEntity.
     */
    public static Observable<HttpResponse2<AllLocationInfoEntity>> fetchAllLocations(int id) {
        AllLocationParam param = new AllLocationParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(AllLocationInfoEntity.class), null, (byte) 0);
    }


    /**
     * Same steps as fetchAllLocations but under SUBPROFILE_TAG_GET, with the body parsed as
     * AllTagInfoEntity.
     */
    public static Observable<HttpResponse2<AllTagInfoEntity>> fetchAllTags(int id) {
        AllTagParam param = new AllTagParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(AllTagInfoEntity.class), null, (byte) 0);
    }

    //开始微信ID支付
    @ApiAnnotations.RequestSpec(urlKey = "BUY_WECHAT_ID", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BuyWxIdParam extends ParamEntity {
        int uid;
        int peer_uid;
        int price;
    }

    /**
     * The buyer uid, the peer uid and the price are copied into BuyWxIdParam as given and sent by
     * POST, and the reply parses as BuyWxInfoEntity.
     */
    public static Observable<HttpResponse2<BuyWxInfoEntity>> buyWechatId(int uid, int peer_uid, int price) {
        BuyWxIdParam param = new BuyWxIdParam();
        param.uid = uid;
        param.peer_uid = peer_uid;
        param.price = price;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BuyWxInfoEntity.class), null, (byte) 0
        );

    }

    //请求已经购买微信id列表
    @ApiAnnotations.RequestSpec(urlKey = "WECHATID_PAID_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BuyWxListParam extends ParamEntity {
        int uid;
        int start;
        int count;
    }

    /**
     * uid, start and count are sent as given with no range checks, so paging rules are left to the
     * server.
     */
    public static Observable<HttpResponse2<WxDetailEntity>> fetchWechatPaidList(int uid, int start, int count) {
        BuyWxListParam param = new BuyWxListParam();
        param.uid = uid;
        param.start = start;
        param.count = count;
        return HttpRequester.requestGet(param, new HttpResponse2<>(WxDetailEntity.class), null, (byte) 0);
    }

    /**
     * Unlike the other parameter classes, this one is public, implements ProguardKeep and uses
     * InkeURLBuilder rather than InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "APPCONFIG_GET_RAW", urlBuilder = InkeURLBuilder.class)
    public static class BuyWxDialogBgParam extends ParamEntity implements ProguardKeep {
        /**
         * Fixed config key preset on every instance, which is why fetchBuyWxBackground needs no
         * arguments.
         */
        public String key = "WECHAT_ID_PAY_BG";
    }

    //请求支付微信ID背景图片列表
    public static Observable<HttpResponse2<BuyWxBgEntity>> fetchBuyWxBackground() {
        BuyWxDialogBgParam param = new BuyWxDialogBgParam();
        return HttpRequester.requestGet(param, new HttpResponse2<>(BuyWxBgEntity.class), null, (byte) 0);
    }
}
