/*
 * Holds the sign-in network calls and the identify state they share. checkIdentify fetches the
 * identify message, keeps only successful responses that carry a msg, and caches it. canSignIn and
 * getUserStatus read that cache, so before it is set they fall back to allowing sign-in and to
 * status "1". requestSignIn fetches the task list, and requestCheckIn claims one task's award by
 * its id and type. Each call pairs a ParamEntity subclass, whose RequestSpec names a url key, with
 * an HttpResponse2 typed to the expected body, and passes both to HttpRequester.requestGet.
 */
package com.quavatro.cyvozo.increase.signin.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.increase.signin.entity.IdentifyBean;
import com.quavatro.cyvozo.increase.signin.entity.SignInBean;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class SignInModel {
    /**
     * Null until a successful identify response arrives; each later successful response replaces
     * it.
     */
    private IdentifyBean.MsgBean identifyMsg;

    /**
     * A response that is null, failed or lacks msg emits nothing, so the cached value stays as it
     * was.
     */
    public Observable<IdentifyBean.MsgBean> checkIdentify() {
        return requestIdentify()
                .filter(SignInModel::hasIdentifyMsg)
                .map(SignInModel::extractMsg)
                .doOnNext(this::setIdentifyMsg);
    }

    private static Boolean hasIdentifyMsg(HttpResponse2<IdentifyBean> response) {
        return response != null && response.getResultEntity() != null
                && response.isSuccess() && response.getResultEntity().msg != null;
    }

    private static IdentifyBean.MsgBean extractMsg(HttpResponse2<IdentifyBean> response) {
        return response.getResultEntity().msg;
    }

    private void setIdentifyMsg(IdentifyBean.MsgBean bean) {
        identifyMsg = bean;
    }

    /**
     * True before any identify is cached or when identify is 1; any other value, such as 0 or 2,
     * gives false.
     */
    public boolean canSignIn() {
        return identifyMsg == null || identifyMsg.identify == 1;
    }

    public String getUserStatus() {
        return identifyMsg != null && identifyMsg.identify == 2 ? "2" : "1";
    }

    public Observable<HttpResponse2<SignInBean>> requestSignIn() {
        HttpResponse2<SignInBean> response = new HttpResponse2<>(SignInBean.class);
        SignInParam entity = new SignInParam();
        // The identify sent with the task list comes from the login service, not from identifyMsg.
        entity.identify = ServiceLocator.getInstance().getService(LoginService.class).getIdentify();
        return HttpRequester.requestGet(entity, response, null, (byte) 0);
    }

    private Observable<HttpResponse2<IdentifyBean>> requestIdentify() {
        HttpResponse2<IdentifyBean> response = new HttpResponse2<>(IdentifyBean.class);
        IdentifyParam entity = new IdentifyParam();
        return HttpRequester.requestGet(entity, response, null, (byte) 0);
    }

    public Observable<HttpResponse2<BaseModel>> requestCheckIn(SignInBean.TasksBean.TypeBean.ItemsBean bean) {
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        CheckInParam param = new CheckInParam();
        param.task_id = bean.task_id;
        param.task_type = bean.type;
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "ROOM_AWARD_RECV", urlBuilder = InkeURLBuilder.class)
    private static class CheckInParam extends ParamEntity {
        public int task_id;
        public int task_type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "TASK_CENTER_IDENTIFY_USER", urlBuilder = InkeURLBuilder.class)
    private static class IdentifyParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "TASK_CENTER_GET_TASK_LIST", urlBuilder = InkeURLBuilder.class)
    private static class SignInParam extends ParamEntity {
        int identify;
    }
}
