/*
 * Wraps two account-device endpoints as Rx observables: one fetches the device list, the other
 * removes one device by its smid. Each method fills a private ParamEntity subclass whose
 * RequestSpec annotation names the URL key and builder, then hands it to HttpRequester with no
 * callback, so callers see results only by subscribing.
 */
package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.business.login.entity.DeviceListInfoEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class DeviceCtrl {
    /**
     * 获取设备列表
     */
    public static Observable<HttpResponse<DeviceListInfoEntity>> getDeviceList() {
        // GET with an empty parameter object; the body is parsed into DeviceListInfoEntity.
        return HttpRequester.requestGet(new GetDeviceListParam(), new HttpResponse(DeviceListInfoEntity.class), null, (byte) 0);
    }

    /**
     * 移除指定设备
     */
    public static Observable<HttpResponse> deleteDevice(String smid) {
        GetDeleteDeviceParam lParam = new GetDeleteDeviceParam();
        lParam.smid = smid;
        // POST whose only field is smid; the response is typed as a plain HttpResponse.
        return HttpRequester.requestPost(lParam, new HttpResponse(HttpResponse.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_DEVICE_LIST", urlBuilder = InkeURLBuilder.class)
    private static class GetDeviceListParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_DEVICE_REMOVE", urlBuilder = InkeURLBuilder.class)
    private static class GetDeleteDeviceParam extends ParamEntity {
        public String smid;
    }
}
