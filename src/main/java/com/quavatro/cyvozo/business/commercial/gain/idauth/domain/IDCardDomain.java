/*
 * Builds the request objects for the two ID card calls and returns the Observable that
 * HttpRequester.requestGet creates for each. Each method copies its arguments one to one into a
 * parameter class whose RequestSpec annotation names the URL key. It also passes an HttpResponse
 * constructed with the model class, so the reply is typed as that model.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.domain;

import com.quavatro.cyvozo.business.commercial.gain.idauth.domain.netparam.RecognizeIDCardParam;
import com.quavatro.cyvozo.business.commercial.gain.idauth.domain.netparam.UploadIDcardParam;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.IDCardRecognizeModel;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.UploadIDcardRespModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * This is ID card domain class
 */

public class IDCardDomain {

    public static Observable<HttpResponse<UploadIDcardRespModel>> uploadIDCard(String name,
                                                                       String card_type,
                                                                       String card_img_url_f,
                                                                       String card_img_url_b,
                                                                       String card_num,
                                                                       String expire_time) {
        // Arguments are copied without checks, so null or empty values reach the request
        // unchanged.
        UploadIDcardParam param = new UploadIDcardParam();
        param.name = name;
        param.card_type = card_type;
        param.card_img_url_f = card_img_url_f;
        param.card_img_url_b = card_img_url_b;
        param.card_num = card_num;
        param.expire_time = expire_time;
        // Both requests pass null and byte 0 as the last two arguments of HttpRequester.requestGet.
        return HttpRequester.requestGet(param, new HttpResponse(UploadIDcardRespModel.class), null, (byte) 0);
    }

    /**
     * Only the two image URLs are sent; the card number and expiry come back in
     * IDCardRecognizeModel.data.
     */
    public static Observable<HttpResponse<IDCardRecognizeModel>> recognizeIDCard(String card_img_url_f, String card_img_url_b) {
        RecognizeIDCardParam param = new RecognizeIDCardParam();
        param.card_img_url_f = card_img_url_f;
        param.card_img_url_b = card_img_url_b;
        return HttpRequester.requestGet(param, new HttpResponse(IDCardRecognizeModel.class), null, (byte) 0);
    }
}
