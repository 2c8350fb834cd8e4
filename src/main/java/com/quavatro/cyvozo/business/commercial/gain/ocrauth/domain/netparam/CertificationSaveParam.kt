/*
 * Holds the fields of the save request under its RequestSpec URL key; saveCardImages assigns all
 * five vars before sending, so the defaults here apply only to other users.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.domain.netparam

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.ApiAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

/**
 *
 * desc   : 提交证件识别详情URL请求
 *
 **/
@ApiAnnotations.RequestSpec(
    urlKey = "TAXES_CERT_USER_INFO_SAVE",
    urlBuilder = InkeDefaultURLBuilder::class
)
class CertificationSaveParam : ParamEntity() {

    val card_platform: String = "inke"

    /**
     * Overwritten by the caller's cardSource in saveCardImages.
     */
    var card_source: Int = 1

    var card_img_url_f: String = ""

    var card_img_url_b: String = ""

    var card_type: Int = 1 //卡类型：1：身份证

    var img_from: Int = 0

}
