package com.quavatro.cyvozo.mechanism.switchinfo.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * The switch query: which switch (switch_type) for which user and address.
 */
@ApiAnnotations.RequestSpec(urlKey = "SWITCH_INFO", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqSwitchParam extends ParamEntity {
    public String client_ip;
    public String gender;
    public String level;
    public String jd_type;
    public String switch_type;
}
