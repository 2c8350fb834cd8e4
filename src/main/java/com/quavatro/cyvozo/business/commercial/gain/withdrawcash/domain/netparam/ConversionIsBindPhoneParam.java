/*
 * Single-field parameter holder for checking whether a phone is bound, keyed
 * CONVERSION_IS_PHONE_BIND and built by InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 是否绑定手机
 */
@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_IS_PHONE_BIND", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionIsBindPhoneParam extends ParamEntity {
    /**
     * Null unless set.
     */
    public String phone;
}
