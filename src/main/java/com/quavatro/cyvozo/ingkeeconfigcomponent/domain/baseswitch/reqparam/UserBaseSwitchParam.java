/*
 * Request fields for both switch calls; the annotation ties them to the USER_BASE_SWITCH URL key
 * and InkeURLBuilder.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.reqparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
        urlKey = "USER_BASE_SWITCH",
        urlBuilder = InkeURLBuilder.class
)
public class UserBaseSwitchParam extends ParamEntity {
    public int id;

    public String business;

    public int value;
}
