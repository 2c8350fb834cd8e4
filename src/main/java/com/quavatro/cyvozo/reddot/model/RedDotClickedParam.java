/*
 * Request parameters for the click report under the APP_ENTRY_CLICKED URL key; RedDotRequests
 * fills entry with the clicked entry name and sets pt_ver.
 */
package com.quavatro.cyvozo.reddot.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "APP_ENTRY_CLICKED", urlBuilder = InkeDefaultURLBuilder.class)
public class RedDotClickedParam extends ParamEntity {

    public String entry;
    public int pt_ver;
}
