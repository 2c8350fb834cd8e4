/*
 * Static factories for session requests: each one fills a private params object whose RequestSpec
 * annotation names the URL key and builder. It pairs that object with an HttpResponse2 typed to
 * the expected result class and returns the Observable from HttpRequester.requestGet with the same
 * trailing arguments. checkCurrentSession and checkSession use the same USER_CHECK_SESSION key and
 * differ only in whether a uid is set; renewSession uses USER_ACCOUNT_RENEW and parses into
 * RenewSessionResult.
 */
package com.quavatro.cyvozo.business.login.session;

import com.quavatro.cyvozo.business.login.api.CheckSessionResult;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class SessionApi
{
    @ApiAnnotations.RequestSpec(
            urlKey = "USER_CHECK_SESSION",
            urlBuilder = InkeDefaultURLBuilder.class,
            enabled = true
    )
    private static class CheckCurrentSessionRequestParams extends ParamEntity
    {
        /**
         * The only value this request carries; unlike CheckSessionRequestParams it has no uid
         * field.
         */
        public String session;
    }

    public static Observable<HttpResponse2<CheckSessionResult>> checkCurrentSession(String session)
    {
        CheckCurrentSessionRequestParams params = new CheckCurrentSessionRequestParams();
        params.session = session;
        // The wrapper is created with CheckSessionResult.class, matching the Observable's declared
        // element type.
        HttpResponse2<CheckSessionResult> httpResponse2 = new HttpResponse2<>(CheckSessionResult.class);
        return HttpRequester.requestGet(params, httpResponse2, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(
            urlKey = "USER_CHECK_SESSION",
            urlBuilder = InkeDefaultURLBuilder.class,
            enabled = true
    )
    private static class CheckSessionRequestParams extends ParamEntity
    {
        public int uid;
        public String session;
    }

    public static Observable<HttpResponse2<CheckSessionResult>> checkSession(int uid, String session)
    {
        CheckSessionRequestParams params = new CheckSessionRequestParams();
        params.uid = uid;
        params.session = session;
        HttpResponse2<CheckSessionResult> httpResponse2 = new HttpResponse2<>(CheckSessionResult.class);
        return HttpRequester.requestGet(params, httpResponse2, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(
            urlKey = "USER_ACCOUNT_RENEW",
            urlBuilder = InkeDefaultURLBuilder.class,
            enabled = true
    )
    private static class RenewSessionRequestParams extends ParamEntity
    {
        public String session;
        public String secret;
    }

    public static Observable<HttpResponse2<RenewSessionResult>> renewSession(String session, String secret)
    {
        RenewSessionRequestParams params = new RenewSessionRequestParams();
        // Both values come straight from renewSession's arguments, unchanged.
        params.session = session;
        params.secret = secret;
        HttpResponse2<RenewSessionResult> httpResponse2 = new HttpResponse2<>(RenewSessionResult.class);
        return HttpRequester.requestGet(params, httpResponse2, null, (byte) 0);
    }
}
