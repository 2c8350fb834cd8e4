/*
 * Carries the certification detail fields from the response; the presenter hands this object to
 * setCertificationDetailData on the view.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CertificationDataDetailModel(
    var uid: Long,
    var card_platform: String,
    var card_img_url_f: String,
    var card_img_url_b: String,
    var status: Int,
    var reason: String,
    var example_card_img: String,
    var allow_album_upload: Boolean
) : ProguardKeep
