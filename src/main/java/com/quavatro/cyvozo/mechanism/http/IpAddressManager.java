/*
 * Singleton that asks the server for the client's IP address on each requestIp call and caches the
 * answer for getIp. The request is a GET described by GetIpParams, whose URL comes from the
 * IP_REFLECT key. A successful response with a non-empty ip replaces the cached value. A failed
 * request or empty answer leaves the cache unchanged, so getIp keeps returning the initial value
 * until a request succeeds.
 */
package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

/**
 * ip 地址管理器
 */
public class IpAddressManager {

    private static final IpAddressManager INSTANCE = new IpAddressManager();

    private IpAddressManager() {
    }

    public static IpAddressManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static and volatile, so a value written from the response callback is visible to readers on
     * any thread.
     */
    private volatile static String ip = "";

    public String getIp() {
        return ip;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 请求服务端返回的 ip 地址并保存
     */
    public void requestIp() {

        HttpRequester
                .requestGet(new GetIpParams(), new HttpResponse2(IpAddressRespModel.class), new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The cast holds because requestGet is given an HttpResponse2 for
                        // IpAddressRespModel.
                        handleResponse((HttpResponse2) response);
                    }

                    public void handleResponse(HttpResponse2<IpAddressRespModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            IpAddressRespModel result = response.getResultEntity();
                            if (!StringUtils.isEmpty(result.ip)) {
                                setIp(result.ip);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, (byte) 0).subscribe();


    }

    @ApiAnnotations.RequestSpec(urlKey = "IP_REFLECT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetIpParams extends ParamEntity {

    }

    private static class IpAddressRespModel extends BaseModel {
        public String ip;
    }
}
