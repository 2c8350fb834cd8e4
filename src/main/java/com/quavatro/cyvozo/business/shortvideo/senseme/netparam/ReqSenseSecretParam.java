package com.quavatro.cyvozo.business.shortvideo.senseme.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 用于获取 senseme 密钥的请求参数
 */
@ApiAnnotations.RequestSpec(fullUrl = true, urlBuilder = InkeDefaultURLBuilder.class)
public class ReqSenseSecretParam extends ParamEntity {
}
