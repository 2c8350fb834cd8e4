/*
 * Parameters for requesting a voice verification code, tied by RequestSpec to the
 * CONVERSION_VOICE_CODE URL key and InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 获取语音验证码
 */
@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_VOICE_CODE", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionPhoneVoiceCodeParam extends ParamEntity {

    public String secret;

    public String phone;

    /**
     * Like secret and phone, region stays null unless assigned.
     */
    public String region;
}
