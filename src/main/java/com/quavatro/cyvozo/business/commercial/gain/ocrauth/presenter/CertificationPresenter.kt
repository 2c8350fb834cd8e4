/*
 * Connects the certification screen to the network: each public method starts a request through
 * OcrAuthApi, moves delivery to the Android main thread and forwards the result to
 * CertificationView. Results arrive typed as Any? and are cast back to HttpResponse2 of the
 * expected model. The upload path forwards any non-null response without checking success, while
 * the detail path forwards only successful responses whose entity is non-null. Both onError
 * handlers are empty, so a failed request makes no call on the view.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.presenter

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.data.OcrAuthApi
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity.CertificationDetailModel
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.ui.CertificationView
import com.quavatro.cyvozo.mechanism.http.BaseModel
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 *
 * desc  : 证件识别的presenter
 *
 **/
class CertificationPresenter(val iCertificationView: CertificationView) {

    /**
     * One instance per presenter; both requests go through it.
     */
    private val dataSource = OcrAuthApi()

    ///身份证识别
    fun uploadCardImages(
        cardImgUrlFacade: String,
        cardImgUrlObverse: String,
        imgFrom: Int,
        cardSource: Int
    ) {
        // observeOn makes onNext run on the main thread, so the view can be called directly from
        // it.
        dataSource.submitAuth(
            cardImgUrlFacade,
            cardImgUrlObverse,
            imgFrom,
            cardSource
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Any?>() {

            @Suppress("UNCHECKED_CAST")
            override fun onNext(t: Any?) {
                val response = t as HttpResponse2<BaseModel>?
                rspData2(response)

            }

            fun rspData2(response: HttpResponse2<BaseModel>?) {
                // A null result is dropped, so the view hears nothing for that emission.
                if (response == null) {
                    return
                }
                iCertificationView.commitCertificationIdCardInfo(response!!)
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

        })
    }

    fun loadCertificationDetail() {
        dataSource.getCertificationDetail().observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Any?>() {
            @Suppress("UNCHECKED_CAST")
            override fun onNext(t: Any?) {
                rspData(t)
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            private fun rspData(data: Any?) {
                if (data == null) {
                    return
                }
                val response = data as HttpResponse2<CertificationDetailModel>
                // A response that is not a success stops here and the view is not updated.
                if (!response.isSuccess()) {
                    return
                }
                val model = response.getResultEntity()
                // getResultEntity returning null also leaves the view unchanged.
                model?.let {
                    iCertificationView.setCertificationDetailData(it.data)
                }
            }

        })
    }


}
