/*
 * Request parameters for the follow call, with the URL resolved through InkeDefaultURLBuilder
 * under the key USER_RELATION_FOLLOW; the int id is the only field.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_FOLLOW")
public class FollowReqParam extends ParamEntity {
    public int id;
}
