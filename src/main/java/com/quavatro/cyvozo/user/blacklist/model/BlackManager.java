package com.quavatro.cyvozo.user.blacklist.model;

import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

/**
 * The blacklist requests: whether users are blocked, and taking several off the blacklist at once.
 * The callback hears the answer as well as the returned stream.
 */
public final class BlackManager {

    private static final BlackManager INSTANCE = new BlackManager();

    private BlackManager() {
    }

    public static BlackManager getInstance() {
        return INSTANCE;
    }

    /** userId may name several users, separated by commas. */
    public Observable<HttpResponse2<RootBlackStateModel>> queryBlackState(String userId, HttpCallback callback) {
        BlackStateParam param = new BlackStateParam();
        param.id = userId;
        return HttpRequester.requestGet(param, new HttpResponse2<>(RootBlackStateModel.class), callback, (byte) 0);
    }

    /** Takes the users off the blacklist (the user page's unblock). */
    public Observable<HttpResponse2<BaseModel>> batchUpdateBlacklist(ArrayList<Integer> followeds, HttpCallback callback) {
        BatchUpdateParam param = new BatchUpdateParam();
        param.ids = joinIds(followeds);
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), callback, (byte) 0);
    }

    static String joinIds(ArrayList<Integer> ids) {
        StringBuilder joined = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(id);
            }
        }
        return joined.toString();
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_BLACKLIST_STATE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BlackStateParam extends ParamEntity {
        public String id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_BLACKLIST_BATCH_REMOVE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BatchUpdateParam extends ParamEntity {
        public String ids;
    }
}
