/*
 * Sends two GET requests through HttpRequester and reports their outcome to listener interfaces
 * instead of returning data. checkNickNameStatus is an instance method that sends an empty
 * RequestNickNameStatusParam, while checkVerifySwitch is static and first copies the login session
 * into the request's sid. Each request passes an HttpResponse2 built with the entity class to
 * parse, and the observable HttpRequester returns is subscribed and then dropped, so the listener
 * is the only way the result comes back and the caller holds nothing to cancel.
 */
package com.quavatro.cyvozo.business.user.edit.main.model;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.edit.main.model.entity.InkeVerifySwitchModel;
import com.quavatro.cyvozo.business.user.edit.main.model.entity.NickNameStatusEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.wellara.core.framework.ServiceLocator;

public class UserInfo {

    /**
     * Calls onStatusFail for a transport failure, an unsuccessful response or a null entity, and
     * calls onStatusSuccess only with a non-null entity; the listener is dereferenced on every
     * path, so it must not be null.
     */
    public void checkNickNameStatus(final NickNameStatusListener listener) {
        HttpRequester.requestGet(new RequestNickNameStatusParam(),
                new HttpResponse2(NickNameStatusEntity.class), new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The generic HttpResponse is cast to HttpResponse2, the type passed to
                        // requestGet, so the typed handler can read getResultEntity.
                        handleResponse((HttpResponse2) response);
                    }

                    public void handleResponse(HttpResponse2<NickNameStatusEntity> response) {
                        if (null == response || !response.isSuccess()) {
                            listener.onStatusFail();
                            return;
                        }
                        NickNameStatusEntity nickNameStatusEntity = response.getResultEntity();
                        if (null == nickNameStatusEntity) {
                            listener.onStatusFail();
                            return;
                        }
                        listener.onStatusSuccess(nickNameStatusEntity);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A transport failure discards code and msg and reaches the listener
                        // exactly like an unsuccessful response.
                        listener.onStatusFail();
                    }
                }, (byte) 0).subscribe();
    }

    public interface NickNameStatusListener {
        void onStatusFail();

        void onStatusSuccess(NickNameStatusEntity nickNameStatusEntity);
    }

    /**
     * The urlKey picks the endpoint through InkeDefaultURLBuilder; the class declares no fields of
     * its own, so it adds no request values beyond what ParamEntity carries.
     */
    @RequestSpec(
        urlKey = "NICK_SEARCH",
        urlBuilder = InkeDefaultURLBuilder.class
    )
    static class RequestNickNameStatusParam extends ParamEntity {

    }

    /**
     * Static, and unlike checkNickNameStatus it treats a null entity or null data differently from
     * failure: that case calls neither listener method, so the listener may never hear back.
     */
    public static void checkVerifySwitch(final VerifySwitchListener listener) {
        RequestVerifySwitchParam param = new RequestVerifySwitchParam();
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // The session is read once, when the request is built, so a later session change does not
        // alter a request already sent.
        param.sid = loginService.getSession();

        HttpRequester.requestGet(param, new HttpResponse2(InkeVerifySwitchModel.class), new HttpCallback() {

                    @Override
                    public void onSuccess(HttpResponse response) {
                        handleResponse((HttpResponse2) response);
                    }

                    public void handleResponse(HttpResponse2<InkeVerifySwitchModel> response) {
                        if (null == response
                            || !response.isSuccess()) {
                            listener.onSwitchFail();
                            return;
                        }
                        InkeVerifySwitchModel modelData = response.getResultEntity();
                        // a response without switch data is ignored
                        if (modelData == null || modelData.data == null) {
                            return;
                        }
                        // Reached only when both the entity and its data field are non-null.
                        listener.onSwitchSuccess(modelData);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onSwitchFail();
                    }
                }, (byte) 0).subscribe();
    }

    public interface VerifySwitchListener {
        void onSwitchSuccess(InkeVerifySwitchModel switchModel);

        void onSwitchFail();
    }

    /**
     * Request parameters for the GET_APP_CONFIG key, carrying the session id in the public sid
     * field.
     */
    @RequestSpec(
        urlKey = "GET_APP_CONFIG",
        urlBuilder = InkeDefaultURLBuilder.class
    )
    static class RequestVerifySwitchParam extends ParamEntity {
        public String sid;
    }
}
