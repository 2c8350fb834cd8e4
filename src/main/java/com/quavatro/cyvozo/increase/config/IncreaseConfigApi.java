package com.quavatro.cyvozo.increase.config;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Holds the request description for the growth config switch; the annotation resolves its URL from
 * the key through the Inke URL builder.
 */
public class IncreaseConfigApi {
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_CONF_SWITCH", urlBuilder = InkeURLBuilder.class)
    private static class RequestConfigsParam extends ParamEntity {
    }
}
