/*
 * Issues two GET requests: a network-check log and a nearby-location query. Each static method
 * replaces a null parameter object with an empty one. It then passes that object to
 * HttpRequester.requestGet with a String-typed response wrapper and the caller's callback, and
 * returns the resulting Observable. The nested parameter classes carry the request fields, and
 * their RequestSpec annotation names the URL key and URL builder that resolve the endpoint.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class IKLogNetManager {
    /**
     * 网络检查日志请求
     */
    public static Observable<HttpResponse<String>> fetchLogNetWork(ReqLogNetWorkParam param, HttpCallback<HttpResponse<String>> cb) {

        // A null param does not stop the request; it is sent with every field unset.
        if (param == null) {
            param = new ReqLogNetWorkParam();
        }

        // The final byte argument is passed as 0 here and in fetchNearLocation.
        return HttpRequester.requestGet(param, new HttpResponse2(String.class), cb, (byte) 0);
    }

    /**
     * 附近位置请求
     */
    public static Observable<HttpResponse<String>> fetchNearLocation(ReqNearLocationParam postParam, HttpCallback<HttpResponse<String>> cb) {

        // As above, a null argument still produces a request with empty fields.
        if (postParam == null) {
            postParam = new ReqNearLocationParam();
        }

        return HttpRequester.requestGet(postParam, new HttpResponse(String.class), cb, (byte) 0);
    }

    /**
     * The URL key and builder in this annotation decide where the request goes; the field names
     * below form its parameters.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LOG_NETWORK_CHECK", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqLogNetWorkParam extends ParamEntity {
        String l_long;

        String l_lati;

    }

    @ApiAnnotations.RequestSpec(urlKey = "NEAR_LOCATION", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqNearLocationParam extends ParamEntity {

        String province;
        String city;
        String l_lati;
        String l_long;
    }
}
