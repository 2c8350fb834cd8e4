/*
 * Query parameters for the configuration request under the APP_ENTRY_ATTRACTION URL key;
 * RedDotRequests.fetchConfig sets seq and pt_ver on every call.
 */
package com.quavatro.cyvozo.reddot.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "APP_ENTRY_ATTRACTION", urlBuilder = InkeDefaultURLBuilder.class)
public class RedDotConfigParam extends ParamEntity {

    public int pt_ver;
    public int seq;
}
