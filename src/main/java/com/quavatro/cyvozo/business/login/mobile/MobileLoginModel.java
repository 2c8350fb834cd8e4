package com.quavatro.cyvozo.business.login.mobile;

import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.exception.AuthException;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The phone login request: the server's answer as a LoginResultModel, or an AuthException when it
 * refuses the code.
 */
public class MobileLoginModel {

    public Observable<LoginResultModel> login(int countryCodeNum, String phone, String code, String requestId, String secret) {
        String fullPhone = LoginSecretUtil.getFullPhone(String.valueOf(countryCodeNum), phone);
        return MobileLoginApi.loginByPhone(requestId, fullPhone, code, secret)
                .flatMap(MobileLoginModel::toResult);
    }

    private static Observable<LoginResultModel> toResult(HttpResponse<LoginResultModel> response) {
        LoginResultModel result = response == null ? null : response.getResultEntity();
        if (response == null || !response.isSuccess() || result == null) {
            int code = response == null ? -1 : response.getErrorCode();
            String msg = response == null ? null : response.getErrorMessage();
            return Observable.error(new AuthException(AuthException.TYPE_SERVER, "login_type_phone", msg, code, msg));
        }
        return Observable.just(result);
    }
}
