/*
 * Parameters for binding a phone number, tied by RequestSpec to the CONVERSION_BIND_PHONE URL key
 * and InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 绑定手机
 */
@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_BIND_PHONE", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionBindPhoneParam extends ParamEntity {
    /**
     * These fields default to null until the caller sets them.
     */
    public String secret;

    public String phone;

    public String code;

    public String request_id;
}
