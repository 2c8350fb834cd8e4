package com.quavatro.cyvozo.business.commercial.gain.ocrauth.ui;

import com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity.CertificationDataDetailModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * The certification page as its presenter sees it: the answer to the submitted card images, and
 * the stored certification details.
 */
public interface CertificationView {
    void commitCertificationIdCardInfo(HttpResponse2<BaseModel> respData);

    void setCertificationDetailData(CertificationDataDetailModel model);
}
