package com.quavatro.cyvozo.teenmodecomponent.model;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.teenmodecomponent.entity.ParentPasswordVerifyEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The guardian password requests: whether one is set, whether a given one matches, and setting
 * it (an empty password clears it, which closes teen mode).
 */
public class PasswordModel {

    /** Hands on whether the account has a guardian password; a failed query hands on nothing. */
    public static void queryStatus(Action1<Boolean> callback) {
        verifyPassword("")
                .filter(rs -> rs != null && rs.isSuccess() && rs.getResultEntity() != null)
                .subscribe(rs -> callback.call(rs.getResultEntity().has),
                        e -> IKLog.info("PasswordModel queryStatus failed: " + e));
    }

    public static Observable<HttpResponse2<ParentPasswordVerifyEntity>> verifyPassword(String password) {
        VerifyParam param = new VerifyParam();
        param.password = password;
        HttpResponse2<ParentPasswordVerifyEntity> response = new HttpResponse2<>(ParentPasswordVerifyEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Emits whether the server took the password. */
    public static Observable<Boolean> submitPassword(String password) {
        SubmitParam param = new SubmitParam();
        param.password = password;
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        return HttpRequester.requestPost(param, response, null, (byte) 0)
                .map(rs -> rs != null && rs.isSuccess())
                .onErrorReturn(e -> false)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @ApiAnnotations.RequestSpec(urlKey = "TEEN_MODE_PASSWORD_VERIFY", urlBuilder = InkeURLBuilder.class)
    private static class VerifyParam extends ParamEntity {
        public String password;
    }

    @ApiAnnotations.RequestSpec(urlKey = "TEEN_MODE_PASSWORD_SET", urlBuilder = InkeURLBuilder.class)
    private static class SubmitParam extends ParamEntity {
        public String password;
    }
}
