/*
 * Builds the parameter object and empty response holder for the certification detail fetch and the
 * card image save, then passes both to HttpRequester as a GET or POST. Each method returns the
 * Observable from HttpRequester, so nothing is sent until a caller subscribes. Callers receive an
 * HttpResponse2 typed to the model class given here.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.domain

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.domain.netparam.CertificationDetailParam
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.domain.netparam.CertificationSaveParam
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity.CertificationDetailModel
import com.quavatro.cyvozo.mechanism.http.BaseModel
import com.quavatro.cyvozo.mechanism.http.HttpRequester
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import rx.Observable

object CertificationRepository {
    /**
     * 拉取证件信息详情
     */
    @JvmStatic
    fun fetchCertificationDetail(): Observable<HttpResponse2<CertificationDetailModel>> {
        val certificationParam = CertificationDetailParam()
        // The holder gets the model's class object so the detail response is typed as
        // CertificationDetailModel.
        val response = HttpResponse2<CertificationDetailModel>(CertificationDetailModel::class.java)
        // last argument: no cache
        return HttpRequester.requestGet(certificationParam, response, null, 0)
    }

    /**
     * 提交证件信息详情
     */
    @JvmStatic
    fun saveCardImages(
        cardImgUrlFacade: String,
        cardImgUrlObverse: String,
        imgFrom: Int,
        cardSource: Int
    ): Observable<HttpResponse2<BaseModel>> {
        // Every var on the parameter object is set below, so its field defaults play no part in
        // this request.
        val certificationParam = CertificationSaveParam()
        certificationParam.card_img_url_f = cardImgUrlFacade
        certificationParam.card_img_url_b = cardImgUrlObverse
        // Fixed at 1, the same value as the field default in CertificationSaveParam, whatever the
        // caller passes.
        certificationParam.card_type = 1
        certificationParam.card_source = cardSource
        certificationParam.img_from = imgFrom
        val response = HttpResponse2<BaseModel>(BaseModel::class.java)
        // last argument: no cache
        return HttpRequester.requestPost(certificationParam, response, null, 0)
    }
}
