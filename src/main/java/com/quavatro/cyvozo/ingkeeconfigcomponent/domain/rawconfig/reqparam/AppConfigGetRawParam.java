/*
 * Query for a single config GET under the APPCONFIG_GET_RAW URL key, carrying the version and key
 * given to reqConfig.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.rawconfig.reqparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
        urlKey = "APPCONFIG_GET_RAW",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class AppConfigGetRawParam extends ParamEntity {
    public String version;
    public String key;
}
