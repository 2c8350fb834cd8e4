/*
 * Describes the detail GET request: RequestSpec names the URL key and builder, and the only field
 * declared here is a fixed card_platform value.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.domain.netparam

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.cyvozo.network.builder.ApiAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

/**
 *
 * desc   : 获取证件识别详情URL请求
 *
 **/
@ApiAnnotations.RequestSpec(
    urlKey = "TAXES_CERT_USER_INFO_DETAIL",
    urlBuilder = InkeDefaultURLBuilder::class
)
class CertificationDetailParam : ParamEntity() {

    val card_platform: String = "inke"

}
