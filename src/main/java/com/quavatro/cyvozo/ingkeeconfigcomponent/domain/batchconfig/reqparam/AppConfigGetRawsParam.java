/*
 * Query for the batch config GET under the APPCONFIG_GET_RAWS URL key; key carries the whole keys
 * string given to reqBatchConfig.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.batchconfig.reqparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 批量获取AppConfig
 *
 */
@ApiAnnotations.RequestSpec(
        urlKey = "APPCONFIG_GET_RAWS",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class AppConfigGetRawsParam extends ParamEntity {
    public String key;
}
