/*
 * Thin pass-through that exposes two certification repository calls as Rx observables: one submits
 * identity details and the other fetches the certification detail.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.data;

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.domain.CertificationRepository;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity.CertificationDetailModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class OcrAuthApi {
    /**
     * Forwards the name, ID number, side and ID type unchanged, and the returned observable
     * carries only a generic response model.
     */
    public Observable<HttpResponse2<BaseModel>> submitAuth(String name, String idNumber, int side, int idType) {
       return CertificationRepository.saveCardImages(name, idNumber, side, idType);
    }

    public Observable<HttpResponse2<CertificationDetailModel>> getCertificationDetail() {
       return CertificationRepository.fetchCertificationDetail();
    }
}
