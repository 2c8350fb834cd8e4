package com.quavatro.cyvozo.business.user.auth;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.wellara.core.framework.ServiceLocator;

import rx.Observable;

/**
 * Real-name verification: the request for the user's verification state, the verification page
 * (opened with where it was asked from) and what follows a passed verification.
 */
public final class AuthNameModel {

    private AuthNameModel() {
    }

    /** The route of the real-name verification page (registered by the app's core component). */
    static final String AUTH_ROUTE = "inke://pname=realNameAuth";

    /**
     * Opens the real-name verification page through the router; {@code from} says where it was
     * asked for.
     */
    public static void startAuthName(Context context, String from) {
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
            router.open(context, AUTH_ROUTE, from);
        }
    }

    /**
     * The server said the user passed: the kept verification state is loaded again, and the user
     * is told when {@code showTip} is set.
     */
    public static void onAuthPassed(Context context, String from, boolean showTip) {
        AuthManager.getInstance().refresh();
        if (showTip) {
            ToastUtils.show("实名认证已通过");
        }
    }

    /** The logged-in user's verification state (is_auth). */
    public static Observable<HttpResponse2<AuthInfoModel>> fetchAuthInfo(HttpCallback callback) {
        return HttpRequester.requestGet(new AuthInfoParam(), new HttpResponse2<>(AuthInfoModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_AUTH_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class AuthInfoParam extends ParamEntity {
    }
}
