/*
 * Wraps the detail fields under one data property, which the presenter unwraps.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CertificationDetailModel(var data: CertificationDataDetailModel) : ProguardKeep
