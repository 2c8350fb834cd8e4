/*
 * Sends a payment status report to the server as a GET request. The order string is RSA-encrypted
 * with a public key read from an app asset and then Base64-encoded; the status gets a "status_"
 * prefix, and the result is passed through unchanged. The three values travel as fields of the
 * annotated parameter object, and the returned Observable does nothing until it is subscribed.
 */
package com.quavatro.cyvozo.pay.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;
import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.security.PublicKey;

import rx.Observable;

public class PayCtrl {
    /**
     * The key is reloaded from the asset on every call. Any exception from opening the asset,
     * parsing the key or encrypting lands in the catch below. A null orderStr fails at getBytes
     * inside the try, so the fallback then sets order to null.
     */
    public static Observable<HttpResponse2<BaseModel>> notifyPaymentStatus(String orderStr, String status, String result) {
        PaymentStatusParam param = new PaymentStatusParam();
        String encryptedOrder;
        try {
            PublicKey publicKey = RsaUtil.loadPublicKey(AppContext.getApplication().getResources().getAssets().open("rsa_paysuc_public_key.pem"));
            encryptedOrder = Base64Encoder.encode(RsaUtil.rsaEncrypt(orderStr.getBytes(), publicKey));
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the plain order string when encryption fails.
            encryptedOrder = orderStr;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("paymentStatusNotify:order:" + orderStr + "resultOrderStr:" + encryptedOrder);
        }
        param.order = encryptedOrder;
        // Example: status "ok" is sent as "status_ok", and a null status becomes "status_null"
        // through string concatenation.
        param.status = "status_" + status;
        param.result = result;
        return HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * The annotation binds this request to the PAYMENT_STATUS_NOTIFY URL key and its URL builder.
     * The public fields carry the values set in notifyPaymentStatus.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PAYMENT_STATUS_NOTIFY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class PaymentStatusParam extends ParamEntity {
        public String order;
        public String result;
        public String status;
    }
}
