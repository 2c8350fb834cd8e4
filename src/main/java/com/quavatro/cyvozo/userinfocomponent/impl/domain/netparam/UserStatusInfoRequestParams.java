/*
 * Request parameters with no fields of their own, sent to the endpoint resolved from the
 * USER_STATISTIC_INFO key by InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.userinfocomponent.impl.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "USER_STATISTIC_INFO", urlBuilder = InkeDefaultURLBuilder.class)
public class UserStatusInfoRequestParams extends ParamEntity {

}
