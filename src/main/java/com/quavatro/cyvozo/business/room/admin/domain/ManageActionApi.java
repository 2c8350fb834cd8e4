/*
 * Builds GET requests for the room admin feature: one fetches the action list, the other sends a
 * chosen action. Each method copies its arguments into a private parameter object. That object's
 * RequestSpec annotation names the URL key, the URL builder and the login requirement. The method
 * then passes the object to HttpRequester.requestGet and returns the resulting Observable to the
 * caller.
 */
package com.quavatro.cyvozo.business.room.admin.domain;

import com.quavatro.cyvozo.business.room.admin.entity.ActionListEntity;
import com.quavatro.cyvozo.business.room.admin.entity.ActionResultEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 管理功能 api封装
 */
public class ManageActionApi {

    public static Observable<HttpResponse2<ActionListEntity>> getActionList(String live_id,
            int live_uid, int id, boolean anonymous) {

        ActionListParam param = new ActionListParam();
        param.live_id = live_id;
        param.live_uid = live_uid;
        param.id = id;
        /**
         * 匿名状态
         */
        param.anonymous = anonymous;

        // The response wrapper is given the entity class to parse into; the null argument and zero
        // byte flag are the same for both requests.
        return HttpRequester.requestGet(param, new HttpResponse2<>(ActionListEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<ActionResultEntity>> sendAction(
            final String action, final String live_id,
            final int live_uid, final int id) {

        ActionParam param = new ActionParam();
        // No check is made on the action string here; AdminMessages maps the same strings to user
        // text.
        param.action = action;
        param.live_id = live_id;
        param.live_uid = live_uid;
        param.id = id;

        return HttpRequester.requestGet(param, new HttpResponse2<>(ActionResultEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(
            urlKey = "LIVE_MNG_V2_ACTION_LIST",
            needLogin = true,
            urlBuilder = InkeDefaultURLBuilder.class)
    private static class ActionListParam extends ParamEntity {

        String live_id;
        int live_uid;
        int id;
        boolean anonymous;
    }

    @ApiAnnotations.RequestSpec(
            urlKey = "LIVE_MNG_V2_HANDLE",
            needLogin = true,
            urlBuilder = InkeDefaultURLBuilder.class)
    private static class ActionParam extends ParamEntity {

        String live_id;
        int live_uid;
        int id;
        String action;

    }
}
