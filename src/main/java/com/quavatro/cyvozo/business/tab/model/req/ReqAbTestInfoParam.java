/*
 * Query parameters for the AB test lookup; the annotation picks the URL by key "AB_TEST" and its
 * builder. Only testid is set by ABTestCache.
 */
package com.quavatro.cyvozo.business.tab.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "AB_TEST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqAbTestInfoParam extends ParamEntity {

    public String testid;
    public String client_ip = "";
    public String level = "";
    public String gender = "";
}
