/*
 * Groups user privacy requests: reading and setting the private-distance state, computing the
 * distance to another user, and reading or updating the browse-history switch. The first three
 * build private param classes whose RequestSpec annotation picks the url key. They send these as
 * GETs through HttpRequester with the caller's callback. The browse-history calls instead go to
 * the UserBaseSwitchService found through ServiceLocator.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.imchat.api.entity.TargetDistanceModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.UserBaseSwitchService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.functions.Action1;
import rx.Observable;

public class PrivateManager {

    private PrivateManager() {
    }

    /**
     * 查询是否设置私房距离及私房距离状态
     */
    public static Observable<HttpResponse2<PrivateStateModel>> getPrivateDistanceActiveStatus(HttpCallback<HttpResponse2<PrivateStateModel>> callback) {
        // The status query sends no fields of its own.
        PrivateStateParam p = new PrivateStateParam();
        return HttpRequester.requestGet(p, new HttpResponse2<>(PrivateStateModel.class), callback, (byte) 0);
    }

    /**
     * 是否设置私房距离
     *
     * @param isVisiable      是否可以看到其它人的私房距离信息（0表示不可见， 1表示可见）
     * @param setPrivateState 是否设置私房距离(0表示不设置，1表示设置)
     */
    public static Observable<HttpResponse2<PrivateStateModel>> setPrivateDistanceState(int isVisiable, int setPrivateState, HttpCallback<HttpResponse2<PrivateStateModel>> callback) {
        PrivateStateSetParam p = new PrivateStateSetParam();
        // Both flags are sent as strings, so 1 and 0 travel as "1" and "0"; other ints are not
        // rejected here.
        p.is_visible = String.valueOf(isVisiable);
        p.is_active = String.valueOf(setPrivateState);
        return HttpRequester.requestGet(p, new HttpResponse2<>(PrivateStateModel.class), callback, (byte) 0);
    }

    /**
     * 计算目标用户距离
     *
     * @param tgtUid     目标uid
     * @param longitude  经度
     * @param latitude   纬度
     */
    public static Observable<HttpResponse2<TargetDistanceModel>> getTargetDistance(String tgtUid, String longitude, String latitude,
                                                                                    HttpCallback<HttpResponse2<TargetDistanceModel>> callback) {
        // The target uid and coordinates are strings passed through unchanged; nothing here checks
        // their format.
        TargetDistanceParam p = new TargetDistanceParam();
        p.tgt_uid = tgtUid;
        p.m_long = longitude;
        p.m_lati = latitude;

        return HttpRequester.requestGet(p, new HttpResponse2<>(TargetDistanceModel.class), callback, (byte) 0);
    }


    /**
     * The service's update takes type first and uid second, the reverse of this method's parameter
     * order.
     */
    public static Observable<HttpResponse2<UserBaseSwitchResponse>> setBrowserHistorySwitch(String uid, int type, int status) {
        return ServiceLocator.getInstance().getService(UserBaseSwitchService.class).update(type, uid, status);
    }

    public static Observable<HttpResponse2<UserBaseSwitchResponse>> getBrowserHistorySwitch(String uid, final HttpCallback<HttpResponse2<UserBaseSwitchResponse>> callback) {

        // The service's Observable is returned with a side step added, so nothing reaches the
        // callback until someone subscribes.
        Observable<HttpResponse2<UserBaseSwitchResponse>> clone = ServiceLocator.getInstance().getService(UserBaseSwitchService.class).request(uid);
        // For each reply, a non-null callback gets onSuccess when isSuccess holds, and otherwise
        // onFail with the reply's error code and message. The reply is still passed downstream
        // either way, and an error signal from the stream never reaches the callback.
        return clone.doOnNext(new Action1<HttpResponse2<UserBaseSwitchResponse>>() {
            @Override
            public void call(HttpResponse2<UserBaseSwitchResponse> response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(response.getErrorCode(), response.getErrorMessage());
                    }
                }
            }
        });

    }


    @ApiAnnotations.RequestSpec(urlKey = "GET_TARGET_DISTANCE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class TargetDistanceParam extends ParamEntity {

        private String tgt_uid;
        private String m_long;
        private String m_lati;
    }

    @ApiAnnotations.RequestSpec(urlKey = "NEAR_SET_VISIBLE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class PrivateStateSetParam extends ParamEntity {

        private String is_visible;
        private String is_active;
    }

    /**
     * 查询是否设置私房距离客户端获取是否可以显示自己
     */
    @ApiAnnotations.RequestSpec(urlKey = "NEAR_VISIBLE_STATUS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class PrivateStateParam extends ParamEntity {
    }
}
