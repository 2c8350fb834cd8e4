/*
 * Packs the installed version and location into a parameter object and returns the Observable from
 * HttpRequester.requestGet, typed to parse the body as CheckUpdateEntity.
 */
package com.quavatro.cyvozo.business.main.appupdate.manager;

import com.quavatro.cyvozo.business.main.appupdate.entity.CheckUpdateEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class AppUpdateNetManager {

    public static Observable<HttpResponse<CheckUpdateEntity>> requestCheckUpdate(String versionName,
            int versionCode, String location) {
        CheckUpdateParam param = new CheckUpdateParam();
        param.version_code = versionCode;
        param.version_name = versionName;
        param.location = location;
        // A fresh HttpResponse bound to CheckUpdateEntity is made for each request, so no response
        // state is shared between checks.
        return HttpRequester.requestGet(param, new HttpResponse<CheckUpdateEntity>(CheckUpdateEntity.class), null, (byte) 0);
    }

    /**
     * The annotation ties these fields to the VERSION_UCHECK URL key; md5 is always sent empty,
     * and the other three fields come from the caller.
     */
    @ApiAnnotations.RequestSpec(urlKey = "VERSION_UCHECK", urlBuilder = InkeURLBuilder.class)
    private static class CheckUpdateParam extends ParamEntity {
        String md5 = "";
        String version_name;
        int version_code;
        String location;
    }

}
