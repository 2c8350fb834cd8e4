/*
 * Requests the certificate signature from the server with a GET and returns the parsed reply as an
 * rx Observable of AliPayInfoModel; the nested parameter class supplies the URL through its
 * annotation.
 */
package com.quavatro.cyvozo.business.alipay;

import com.quavatro.cyvozo.business.alipay.entity.AliPayInfoModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class AliPayInfoModelImpl {
    public Observable<HttpResponse2<AliPayInfoModel>> fetchCertificate() {
        // The parameter object carries no fields, so only its class annotation decides which URL
        // is requested.
        return HttpRequester.requestGet(new CertificateGetParam(), new HttpResponse2<>(AliPayInfoModel.class), null,
                (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "CERTIF_GET_SIGNATURE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CertificateGetParam extends ParamEntity {
    }
}
