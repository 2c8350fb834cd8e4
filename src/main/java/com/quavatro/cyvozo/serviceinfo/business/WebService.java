/*
 * Builds the two GET requests for service info, and each response body is parsed with
 * ServiceInfoJson. The primary request's url comes from the LIVE_SERVICEINFO url key. The backup
 * request's param has no url key and is given requestUrl instead. Both return an rx Observable of
 * the response.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import org.json.JSONObject;

class WebService {

    static rx.Observable<HttpResponse<ServiceInfoModel>> requestServiceInfo(String md5) {
        ReqServiceInfoParam param = new ReqServiceInfoParam();
        // The argument fills the md5 parameter; IntervalRefreshStrategy passes its cache key here.
        param.md5 = md5;
        return HttpRequester.requestGet(param,
                new ServiceInfoResponse(), null, (byte) 0);
    }

    static rx.Observable<HttpResponse<ServiceInfoModel>> requestServiceInfoFromBackup(String requestUrl) {
        ReqServiceInfoFromBkParam param = new ReqServiceInfoFromBkParam();
        // The backup request always sends an empty md5.
        param.md5 = "";
        param.requestUrl = requestUrl;
        return HttpRequester.requestGet(param,
                new ServiceInfoResponse(), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SERVICEINFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoParam extends ParamEntity {
        public String md5 = "";
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoFromBkParam extends ParamEntity {
        public String md5 = "";
    }

    private static class ServiceInfoResponse extends HttpResponse<ServiceInfoModel> {
        ServiceInfoResponse() {
            super(ServiceInfoModel.class);
        }

        @Override
        public boolean parse(String json, JSONObject jsonObject) {
            // Parses the raw text and ignores jsonObject; a null result from ServiceInfoJson makes
            // parse report failure.
            this.data = ServiceInfoJson.fromJson(json);
            return data != null;
        }
    }
}
